/*
 * MapStruct mapper that converts a historical cluster entity into the PerfClusterInfo model.
 */
package com.veldevel.ocp.perf.awr.internal.utils;

import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;
import com.veldevel.ocp.perf.awr.model.PerfClusterInfo;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

@Mapper
public interface PerfClusterInfoMapper {

    /**
     * Mappers.getMapper loads the implementation class named after this interface with the Impl
     * suffix.
     */
    PerfClusterInfoMapper INSTANCE = Mappers.getMapper(PerfClusterInfoMapper.class);

    PerfClusterInfo toPerfClusterInfo(ObHistClusterEntity cluster);

}
