/*
 * Builds the RPC section of a performance report from historical rows for one cluster and a set of
 * snapshots. generateReport creates one RpcStats and passes it through five setters. Each setter
 * queries one repository by cluster id, cluster name and snapshot id list, sums the rows per
 * group, sorts the sums in descending order and keeps the top ten. Packet rows are grouped by a
 * server key. The other four kinds are grouped once by tenant and once by ip, through a sum helper
 * and overloaded mapToTenantModel and mapToServerModel converters. Each setter writes its own
 * lists on the shared RpcStats, so their order does not change the result.
 */
package com.veldevel.ocp.perf.awr.internal.operator;

import com.google.common.annotations.VisibleForTesting;
import com.veldevel.ocp.perf.awr.access.ObHistClogAccess;
import com.veldevel.ocp.perf.awr.access.ObHistGtsAccess;
import com.veldevel.ocp.perf.awr.access.ObHistLocationCacheAccess;
import com.veldevel.ocp.perf.awr.access.ObHistPacketAccess;
import com.veldevel.ocp.perf.awr.access.ObHistRpcAccess;
import com.veldevel.ocp.perf.awr.entity.ObHistClogEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistGtsEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistLocationCacheEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistPacketEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistRpcEntity;
import com.veldevel.ocp.perf.awr.internal.GenerateReportContext;
import com.veldevel.ocp.perf.awr.model.ClogRpcStatByServer;
import com.veldevel.ocp.perf.awr.model.ClogRpcStatByTenant;
import com.veldevel.ocp.perf.awr.model.GtsRpcStatByServer;
import com.veldevel.ocp.perf.awr.model.GtsRpcStatByTenant;
import com.veldevel.ocp.perf.awr.model.LocationCacheRpcStatByServer;
import com.veldevel.ocp.perf.awr.model.LocationCacheRpcStatByTenant;
import com.veldevel.ocp.perf.awr.model.PcodeRpcStat;
import com.veldevel.ocp.perf.awr.model.RpcStats;
import com.veldevel.ocp.perf.awr.model.TotalRpcStatByServer;
import com.veldevel.ocp.perf.awr.model.TotalRpcStatByTenant;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("RpcReportor")
public class RpcReportor implements ReportorItem<RpcStats> {

    /**
     * One repository per row kind. Every one is queried with the same three context values:
     * cluster id, cluster name and the snapshot id list.
     */
    @Autowired
    private ObHistPacketAccess pcodeRpcRepository;
    @Autowired
    private ObHistRpcAccess totalRpcRepository;
    @Autowired
    private ObHistClogAccess clogRepository;
    @Autowired
    private ObHistLocationCacheAccess locationCacheRepository;
    @Autowired
    private ObHistGtsAccess gtsRepository;


    /**
     * Uses the simple class name, so renaming the class changes this value.
     */
    @Override
    public String name() {
        return RpcReportor.class.getSimpleName();
    }

    @Override
    public String reportKey() {
        // Key under which this item's RpcStats is returned by reportKey.
        return "rpcStats";
    }

    /**
     * Each setter returns early when its query is empty, leaving its lists as a new RpcStats holds
     * them. The result can therefore be partly filled, or not filled at all.
     */
    @Override
    public RpcStats generateReport(GenerateReportContext context) {
        RpcStats rpcStats = new RpcStats();
        setPcodeRpcStats(context, rpcStats);
        setTotalRpcStats(context, rpcStats);
        setLocationCacheRpcStats(context, rpcStats);
        setClogRpcStats(context, rpcStats);
        setGtsRpcStats(context, rpcStats);
        return rpcStats;
    }

    @VisibleForTesting
    void setTotalRpcStats(GenerateReportContext context, RpcStats rpcStats) {
        List<ObHistRpcEntity> totalRpcEntities =
                totalRpcRepository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
                        context.obClusterId, context.clusterName, context.snapshotIdList);
        // An empty or null result leaves both total lists unset on rpcStats.
        if (CollectionUtils.isEmpty(totalRpcEntities)) {
            return;
        }
        // Rows without a tenant id are dropped from the tenant view only; they can still count in
        // the ip view below. The id is grouped as a string, and mapToTotalRpcEntity turns it back
        // into a Long with Long.valueOf.
        Map<String, List<ObHistRpcEntity>> groupByTenantMap = totalRpcEntities.stream()
                .filter(entity -> entity.getObTenantId() != null)
                .collect(Collectors.groupingBy(e -> e.getObTenantId().toString()));
        // Sorts the per-tenant sums by getTotalSize, largest first, and keeps at most ten. With 12
        // tenants, the two smallest are cut. Ties keep the order of the summed list, which follows
        // the iteration order of the HashMap that groupingBy builds.
        rpcStats.setTotalRpcStatByTenantList(
                mapToTotalRpcEntity(groupByTenantMap, true).stream().sorted(
                        Comparator.comparing(ObHistRpcEntity::getTotalSize).reversed()).limit(10).map(
                        this::mapToTenantModel).collect(Collectors.toList()));

        // The same rows are grouped again by ip, so each row with both keys counts once per tenant
        // and once per server.
        Map<String, List<ObHistRpcEntity>> groupByIpMap =
                totalRpcEntities.stream().filter(entity -> entity.getIp() != null)
                        .collect(Collectors.groupingBy(ObHistRpcEntity::getIp));
        rpcStats.setTotalRpcStatByServerList(
                mapToTotalRpcEntity(groupByIpMap, false).stream().sorted(
                        Comparator.comparing(ObHistRpcEntity::getTotalSize).reversed()).limit(10).map(
                        this::mapToServerModel).collect(Collectors.toList()));
    }

    /**
     * Makes one new entity per group, holding only the group key and six summed counters. byTenant
     * chooses whether the key fills the tenant id or the ip. A null row, or a null counter, adds
     * 0. For example, incoming counts of 5, null and 7 sum to 12.
     */
    private List<ObHistRpcEntity> mapToTotalRpcEntity(Map<String, List<ObHistRpcEntity>> groupByMap,
            boolean byTenant) {
        List<ObHistRpcEntity> sumEntities = new ArrayList<>();
        groupByMap.forEach((key, value) -> {
            ObHistRpcEntity sum = new ObHistRpcEntity();
            if (byTenant) {
                // The key came from a Long's toString in setTotalRpcStats, so it parses back to
                // the same id.
                sum.setObTenantId(Long.valueOf(key));
            } else {
                sum.setIp(key);
            }
            sum.setIncomingCount(value.stream().mapToLong(
                    v -> (null != v && null != v.getIncomingCount() ? v.getIncomingCount() : 0)).sum());
            sum.setIncomingSizeByte(value.stream().mapToLong(
                    v -> (null != v && null != v.getIncomingSizeByte() ? v.getIncomingSizeByte() : 0)).sum());
            sum.setOutgoingCount(value.stream().mapToLong(
                    v -> (null != v && null != v.getOutgoingCount() ? v.getOutgoingCount() : 0)).sum());
            sum.setOutgoingSizeByte(value.stream().mapToLong(
                    v -> (null != v && null != v.getOutgoingSizeByte() ? v.getOutgoingSizeByte() : 0)).sum());
            sum.setOutgoingFailCount(value.stream().mapToLong(
                    v -> (null != v && null != v.getOutgoingFailCount() ? v.getOutgoingFailCount() : 0)).sum());
            sum.setNetDelayTimeUs(value.stream().mapToLong(
                    v -> (null != v && null != v.getNetDelayTimeUs() ? v.getNetDelayTimeUs() : 0)).sum());
            sumEntities.add(sum);
        });
        return sumEntities;
    }

    /**
     * The summed outgoing fail count becomes failoverCount, and the net delay sum becomes
     * netDelayUs.
     */
    private TotalRpcStatByTenant mapToTenantModel(ObHistRpcEntity entity) {
        return TotalRpcStatByTenant.builder()
                .obTenantId(entity.getObTenantId())
                .failoverCount(entity.getOutgoingFailCount())
                .incomingCount(entity.getIncomingCount())
                .incomingSizeByte(entity.getIncomingSizeByte())
                .netDelayUs(entity.getNetDelayTimeUs())
                .outgoingCount(entity.getOutgoingCount())
                .outgoingSizeByte(entity.getOutgoingSizeByte())
                .obTenantId(entity.getObTenantId()).build();
    }

    /**
     * Same field mapping as the tenant model, keyed by ip instead of tenant id.
     */
    private TotalRpcStatByServer mapToServerModel(ObHistRpcEntity entity) {
        return TotalRpcStatByServer.builder()
                .failoverCount(entity.getOutgoingFailCount())
                .incomingCount(entity.getIncomingCount())
                .incomingSizeByte(entity.getIncomingSizeByte())
                .netDelayUs(entity.getNetDelayTimeUs())
                .outgoingCount(entity.getOutgoingCount())
                .outgoingSizeByte(entity.getOutgoingSizeByte())
                .ip(entity.getIp())
                .build();
    }

    /**
     * Unlike the other setters, this builds one view only. Each group is one combination taken
     * from ObHistPacketEntity.GroupByServerKey, which supplies the ip, packet code and packet name
     * copied onto the sum.
     */
    @VisibleForTesting
    void setPcodeRpcStats(GenerateReportContext context, RpcStats rpcStats) {
        List<ObHistPacketEntity> pcodeRpcEntities =
                pcodeRpcRepository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
                        context.obClusterId, context.clusterName, context.snapshotIdList);
        // An empty result leaves the packet list unset.
        if (CollectionUtils.isEmpty(pcodeRpcEntities)) {
            return;
        }
        Map<ObHistPacketEntity.GroupByServerKey, List<ObHistPacketEntity>> groupByEntitiesMap = pcodeRpcEntities.stream()
                .collect(Collectors.groupingBy(ObHistPacketEntity::getGroupByServerKey));
        List<ObHistPacketEntity> sumEntities = new ArrayList<>();
        groupByEntitiesMap.forEach((key, value) -> {
            ObHistPacketEntity sum = new ObHistPacketEntity();
            sum.setIp(key.getIp());
            sum.setPacketCode(key.getPacketCode());
            sum.setPacketName(key.getPacketName());
            // These counters are read through method references with no null guard, unlike the
            // sums in mapToTotalRpcEntity.
            sum.setIncomingCount(value.stream().mapToLong(ObHistPacketEntity::getIncomingCount).sum());
            sum.setIncomingSizeByte(value.stream().mapToLong(ObHistPacketEntity::getIncomingSizeByte).sum());
            sum.setOutgoingCount(value.stream().mapToLong(ObHistPacketEntity::getOutgoingCount).sum());
            sum.setOutgoingSizeByte(value.stream().mapToLong(ObHistPacketEntity::getOutgoingSizeByte).sum());
            sum.setOutgoingFailCount(value.stream().mapToLong(ObHistPacketEntity::getOutgoingFailCount).sum());
            sum.setOutgoingTimeoutCount(value.stream().mapToLong(ObHistPacketEntity::getOutgoingTimeoutCount).sum());
            sumEntities.add(sum);
        });
        // Ranks by getTotalSize of each summed packet group. The cut to ten covers all ip and
        // packet pairs together, not ten per server.
        rpcStats.setPcodeRpcStatList(sumEntities.stream()
                .sorted(Comparator.comparing(ObHistPacketEntity::getTotalSize).reversed())
                .limit(10).map(this::mapToModel).collect(Collectors.toList()));
    }

    /**
     * Maps the summed outgoing fail count to failoverCount and the timeout sum to timeoutCount.
     */
    private PcodeRpcStat mapToModel(ObHistPacketEntity entity) {
        return PcodeRpcStat.builder()
                .pName(entity.getPacketName())
                .ip(entity.getIp())
                .pCode(entity.getPacketCode())
                .incomingCount(entity.getIncomingCount())
                .incomingSizeByte(entity.getIncomingSizeByte())
                .outgoingCount(entity.getOutgoingCount())
                .outgoingSizeByte(entity.getOutgoingSizeByte())
                .failoverCount(entity.getOutgoingFailCount())
                .timeoutCount(entity.getOutgoingTimeoutCount()).build();
    }

    /**
     * Follows the same tenant-then-ip pattern as setTotalRpcStats, but ranks by summed rpc count
     * instead of total size.
     */
    @VisibleForTesting
    void setClogRpcStats(GenerateReportContext context, RpcStats rpcStats) {
        List<ObHistClogEntity> clogRpcEntities =
                clogRepository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(context.obClusterId,
                        context.clusterName, context.snapshotIdList);
        // An empty result leaves both clog lists unset.
        if (CollectionUtils.isEmpty(clogRpcEntities)) {
            return;
        }
        // Rows with a null tenant id are left out of the tenant view only.
        Map<String, List<ObHistClogEntity>> groupByTenantMap = clogRpcEntities.stream()
                .filter(entity -> entity.getObTenantId() != null)
                .collect(Collectors.groupingBy(e -> e.getObTenantId().toString()));

        // Keeps at most ten tenants, highest summed rpc count first.
        rpcStats.setClogRpcStatByTenantList(mapToClogEntity(groupByTenantMap, true).stream().sorted(
                Comparator.comparing(ObHistClogEntity::getRpcCount).reversed()).limit(10).map(this::mapToTenantModel)
                .collect(Collectors.toList()));

        // Rows with a null ip are left out of the server view only.
        Map<String, List<ObHistClogEntity>> groupByIpMap =
                clogRpcEntities.stream().filter(entity -> entity.getIp() != null)
                        .collect(Collectors.groupingBy(ObHistClogEntity::getIp));
        rpcStats.setClogRpcStatByServerList(
                mapToClogEntity(groupByIpMap, false).stream().sorted(
                        Comparator.comparing(ObHistClogEntity::getRpcCount).reversed()).limit(10).map(
                        this::mapToServerModel).collect(Collectors.toList()));
    }

    /**
     * The rpc count feeds getCount, the success count feeds successGetCount, and the summed
     * success time feeds totalTimeUs.
     */
    private ClogRpcStatByServer mapToServerModel(ObHistClogEntity clogEntity) {
        return ClogRpcStatByServer.builder()
                .ip(clogEntity.getIp())
                .getCount(clogEntity.getRpcCount())
                .successGetCount(clogEntity.getRpcSuccessCount())
                .totalTimeUs(clogEntity.getRpcSuccessTimeUs())
                .build();
    }

    /**
     * Same field mapping as the server model, keyed by tenant id.
     */
    private ClogRpcStatByTenant mapToTenantModel(ObHistClogEntity clogEntity) {
        return ClogRpcStatByTenant.builder()
                .obTenantId(clogEntity.getObTenantId())
                .getCount(clogEntity.getRpcCount())
                .successGetCount(clogEntity.getRpcSuccessCount())
                .totalTimeUs(clogEntity.getRpcSuccessTimeUs())
                .build();
    }

    /**
     * Sums three counters per group into a new entity that holds only the key and those sums. The
     * key is parsed back to a Long when byTenant is true. These sums have no null guard, unlike
     * those in mapToTotalRpcEntity.
     */
    private List<ObHistClogEntity> mapToClogEntity(Map<String, List<ObHistClogEntity>> groupByMap, boolean byTenant) {
        List<ObHistClogEntity> sumEntities = new ArrayList<>();
        groupByMap.forEach((key, value) -> {
            ObHistClogEntity sum = new ObHistClogEntity();
            if (byTenant) {
                sum.setObTenantId(Long.valueOf(key));
            } else {
                sum.setIp(key);
            }
            sum.setRpcSuccessTimeUs(value.stream().mapToLong(ObHistClogEntity::getRpcSuccessTimeUs).sum());
            sum.setRpcCount(value.stream().mapToLong(ObHistClogEntity::getRpcCount).sum());
            sum.setRpcSuccessCount(value.stream().mapToLong(ObHistClogEntity::getRpcSuccessCount).sum());
            sumEntities.add(sum);
        });
        return sumEntities;
    }

    /**
     * Ranks both views by summed renew count, keeping up to ten tenants and ten servers.
     */
    @VisibleForTesting
    void setLocationCacheRpcStats(GenerateReportContext context, RpcStats rpcStats) {
        List<ObHistLocationCacheEntity> locationCacheEntities =
                locationCacheRepository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(
                        context.obClusterId, context.clusterName, context.snapshotIdList);
        // An empty result leaves both location cache lists unset.
        if (CollectionUtils.isEmpty(locationCacheEntities)) {
            return;
        }
        // Tenant grouping skips rows with a null tenant id. Those rows still count in the ip
        // grouping if they have an ip.
        Map<String, List<ObHistLocationCacheEntity>> groupByTenantMap = locationCacheEntities.stream()
                .filter(entity -> entity.getObTenantId() != null)
                .collect(Collectors.groupingBy(e -> e.getObTenantId().toString()));
        // Largest summed renew count first, at most ten tenants.
        rpcStats.setLocationCacheRpcStatByTenantList(
                mapToLocationCacheEntity(groupByTenantMap, true).stream().sorted(
                        Comparator.comparing(ObHistLocationCacheEntity::getRenewCount).reversed()).limit(10).map(
                        this::mapToTenantModel).collect(Collectors.toList()));
        // Rows without an ip are skipped here, and the ten servers with the most renews are kept.
        Map<String, List<ObHistLocationCacheEntity>> groupByIpMap =
                locationCacheEntities.stream().filter(entity -> entity.getIp() != null)
                        .collect(Collectors.groupingBy(ObHistLocationCacheEntity::getIp));
        rpcStats.setLocationCacheRpcStatByServerList(
                mapToLocationCacheEntity(groupByIpMap, false).stream().sorted(
                        Comparator.comparing(ObHistLocationCacheEntity::getRenewCount).reversed()).limit(10)
                        .map(this::mapToServerModel).collect(Collectors.toList()));
    }

    /**
     * The summed renew count is published as totalRenewCount, next to the rpc renew count and rpc
     * renew fail count.
     */
    private LocationCacheRpcStatByServer mapToServerModel(ObHistLocationCacheEntity locationCacheEntity) {
        return LocationCacheRpcStatByServer.builder()
                .ip(locationCacheEntity.getIp())
                .totalRenewCount(locationCacheEntity.getRenewCount())
                .rpcRenewCount(locationCacheEntity.getRpcRenewCount())
                .rpcRenewFailCount(locationCacheEntity.getRpcRenewFailCount()).build();
    }

    /**
     * Same field mapping as the server model, keyed by tenant id.
     */
    private LocationCacheRpcStatByTenant mapToTenantModel(ObHistLocationCacheEntity locationCacheEntity) {
        return LocationCacheRpcStatByTenant.builder()
                .obTenantId(locationCacheEntity.getObTenantId())
                .totalRenewCount(locationCacheEntity.getRenewCount())
                .rpcRenewCount(locationCacheEntity.getRpcRenewCount())
                .rpcRenewFailCount(locationCacheEntity.getRpcRenewFailCount())
                .build();
    }

    /**
     * Builds one entity per group with three summed renew counters. byTenant decides whether the
     * string key becomes a Long tenant id or stays an ip.
     */
    private List<ObHistLocationCacheEntity> mapToLocationCacheEntity(
            Map<String, List<ObHistLocationCacheEntity>> groupByMap, boolean byTenant) {
        List<ObHistLocationCacheEntity> sumEntities = new ArrayList<>();
        groupByMap.forEach((key, value) -> {
            ObHistLocationCacheEntity sum = new ObHistLocationCacheEntity();
            if (byTenant) {
                sum.setObTenantId(Long.valueOf(key));
            } else {
                sum.setIp(key);
            }
            sum.setRenewCount(value.stream().mapToLong(ObHistLocationCacheEntity::getRenewCount).sum());
            sum.setRpcRenewCount(value.stream().mapToLong(ObHistLocationCacheEntity::getRpcRenewCount).sum());
            sum.setRpcRenewFailCount(value.stream().mapToLong(ObHistLocationCacheEntity::getRpcRenewFailCount).sum());
            sumEntities.add(sum);
        });
        return sumEntities;
    }

    /**
     * The smallest of the five views: one counter per group, ranked by summed rpc count.
     */
    @VisibleForTesting
    void setGtsRpcStats(GenerateReportContext context, RpcStats rpcStats) {
        List<ObHistGtsEntity> gtsEntities =
                gtsRepository.findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn(context.obClusterId,
                        context.clusterName, context.snapshotIdList);
        // An empty result leaves both GTS lists unset.
        if (CollectionUtils.isEmpty(gtsEntities)) {
            return;
        }
        // Rows without a tenant id are excluded before grouping, so they never reach Long.valueOf
        // in mapToGtsEntity.
        Map<String, List<ObHistGtsEntity>> groupByTenantMap = gtsEntities.stream()
                .filter(entity -> entity.getObTenantId() != null)
                .collect(Collectors.groupingBy(e -> e.getObTenantId().toString()));

        // Keeps the ten tenants with the highest summed rpc count.
        rpcStats.setGtsRpcStatByTenantList(mapToGtsEntity(groupByTenantMap, true).stream().sorted(
                Comparator.comparing(ObHistGtsEntity::getRpcCount).reversed()).limit(10).map(this::mapToTenantModel)
                .collect(Collectors.toList()));

        // Groups by ip and keeps the ten servers with the highest summed rpc count.
        Map<String, List<ObHistGtsEntity>> groupByIpMap =
                gtsEntities.stream().filter(entity -> entity.getIp() != null)
                        .collect(Collectors.groupingBy(ObHistGtsEntity::getIp));
        rpcStats.setGtsRpcStatByServerList(mapToGtsEntity(groupByIpMap, false).stream().sorted(
                Comparator.comparing(ObHistGtsEntity::getRpcCount).reversed()).limit(10).map(this::mapToServerModel)
                .collect(Collectors.toList()));
    }

    /**
     * Only the ip and summed rpc count are carried into the model.
     */
    private GtsRpcStatByServer mapToServerModel(ObHistGtsEntity gtsEntity) {
        return GtsRpcStatByServer.builder()
                .ip(gtsEntity.getIp())
                .count(gtsEntity.getRpcCount())
                .build();
    }

    /**
     * Only the tenant id and summed rpc count are carried into the model.
     */
    private GtsRpcStatByTenant mapToTenantModel(ObHistGtsEntity gtsEntity) {
        return GtsRpcStatByTenant.builder()
                .obTenantId(gtsEntity.getObTenantId())
                .count(gtsEntity.getRpcCount())
                .build();
    }

    /**
     * Each group becomes one entity with its key and a single rpc count sum. For example, rows
     * with counts 3 and 4 for one ip give a count of 7.
     */
    private List<ObHistGtsEntity> mapToGtsEntity(Map<String, List<ObHistGtsEntity>> groupByMap, boolean byTenant) {
        List<ObHistGtsEntity> sumEntities = new ArrayList<>();
        groupByMap.forEach((key, value) -> {
            ObHistGtsEntity sum = new ObHistGtsEntity();
            if (byTenant) {
                sum.setObTenantId(Long.valueOf(key));
            } else {
                sum.setIp(key);
            }
            sum.setRpcCount(value.stream().mapToLong(ObHistGtsEntity::getRpcCount).sum());
            sumEntities.add(sum);
        });
        return sumEntities;
    }
}
