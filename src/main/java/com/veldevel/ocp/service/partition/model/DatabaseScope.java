/*
 * A single constant, Monitordb; a NaturalTimePartitionRolloverPolicy holds one as its scope.
 */
package com.veldevel.ocp.service.partition.model;

public enum DatabaseScope {
    Monitordb
}
