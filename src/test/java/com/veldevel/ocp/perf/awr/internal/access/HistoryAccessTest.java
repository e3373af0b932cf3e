/*
 * Integration tests that save generated rows through each history access bean and check that its
 * finders return only the rows matching the asked snapshot ids and cluster keys. The helpers
 * byClusterId and byName build rows that each differ from the wanted ones in one key, save them,
 * query snapshots 1 and 2, and compare field by field. The row helper fills every other writable
 * property from one shared counter, so two rows never match by accident. Keys come from random ids
 * and names, so tests do not read each other's rows. Other tests cover replace on the same key,
 * the cluster snapshot mapping, latch reads and the row lock partition policy.
 */
package com.veldevel.ocp.perf.awr.internal.access;

import static org.assertj.core.api.Assertions.assertThat;

import com.veldevel.ocp.PerfTestBase;
import com.veldevel.ocp.common.time.Interval;
import com.veldevel.ocp.perf.awr.entity.ObHistCacheEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistClogEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistClusterEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistGtsEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistLatchEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistLocationCacheEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistPacketEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistParameterEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistReplicaEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistRowLockEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistRpcEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistServerEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistSysStatEntity;
import com.veldevel.ocp.perf.awr.entity.ObHistSystemEventEntity;
import com.veldevel.ocp.perf.awr.internal.utils.PerfClusterInfoMapper;
import com.veldevel.ocp.perf.awr.monitordb.repository.ObHistCacheRepository;
import com.veldevel.ocp.perf.sql.diag.entity.ObHistTenantEntity;
import com.veldevel.ocp.service.partition.policy.NaturalTimePartitionRolloverPolicy;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

class HistoryAccessTest extends PerfTestBase {

    /**
     * Shared by all rows in all tests; each increment gives a new value, so no two generated rows
     * share their non-key values.
     */
    static final AtomicLong SEQ = new AtomicLong();
    /**
     * Snapshot ids both helpers query; snapshot 3 is saved too and must be left out.
     */
    static final List<Long> S12 = List.of(1L, 2L);

    @Autowired ObHistRowLockDbAccessImpl rowLock;
    @Autowired ObHistServerDbAccessImpl server;
    @Autowired ObHistSysStatDbAccessImpl sysStat;
    @Autowired ObHistReplicaDbAccessImpl replica;
    @Autowired ObHistTenantDbAccessImpl tenant;
    @Autowired ObHistClogDbAccessImpl clog;
    @Autowired ObHistGtsDbAccessImpl gts;
    @Autowired ObHistLocationCacheDbAccessImpl locationCache;
    @Autowired ObHistPacketDbAccessImpl packet;
    @Autowired ObHistParameterDbAccessImpl parameter;
    @Autowired ObHistRpcDbAccessImpl rpc;
    @Autowired ObHistCacheDbAccessImpl cache;
    @Autowired ObHistCacheRepository cacheRepository;
    @Autowired ObHistSystemEventDbAccessImpl systemEvent;
    @Autowired ObHistClusterDbAccessImpl clusterAccess;
    @Autowired ObHistLatchDbAccessImpl latch;
    @Autowired @Qualifier("pdForObHistRowLock") NaturalTimePartitionRolloverPolicy rowLockPolicy;

    /**
     * Three-argument finder shape, since BiFunction takes only two; lambdas below adapt finders
     * whose parameter order puts the snapshot ids first.
     */
    interface NameFind<T> {
        List<T> find(Long obClusterId, String clusterName, List<Long> snapshotIds);
    }

    // repository-backed, filtered by cluster id

    @Test
    void clusterIdFilteredAccessesFindOnlyTheirSnapshotsAndCluster() {
        byClusterId(ObHistRowLockEntity.class, rowLock::saveAll, rowLock::findBySnapshotIdInAndClusterIdEquals);
        byClusterId(ObHistServerEntity.class, server::saveAll, server::findBySnapshotIdInAndClusterIdEquals);
        byClusterId(ObHistSysStatEntity.class, sysStat::saveAll, sysStat::findBySnapshotIdInAndClusterIdEquals);
        byClusterId(ObHistReplicaEntity.class, replica::saveAll, replica::findBySnapshotIdInAndClusterIdEquals);
        byClusterId(ObHistTenantEntity.class, tenant::saveAll, tenant::findBySnapshotIdInAndClusterIdEquals);
    }

    @Test
    void rowLockSavedAgainWithSameKeyIsUpdated() {
        // The same random id is used as clusterId and obClusterId, with snapshot 1.
        long id = nextId();
        rowLock.saveAll(List.of(row(ObHistRowLockEntity.class, id, id, "n", 1)));
        // Same keys as the first row but fresh values elsewhere; containsExactly(again) passes
        // only if the second save overwrote the first row instead of adding another.
        var again = row(ObHistRowLockEntity.class, id, id, "n", 1);
        rowLock.saveAll(List.of(again));
        assertThat(rowLock.findBySnapshotIdInAndClusterIdEquals(List.of(1L), id))
                .usingRecursiveFieldByFieldElementComparator().containsExactly(again);
    }

    // repository-backed, filtered by obClusterId and cluster name

    @Test
    void nameFilteredAccessesFindOnlyTheirSnapshotsAndCluster() {
        byName(ObHistClogEntity.class, clog::saveAll, clog::findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn);
        byName(ObHistGtsEntity.class, gts::saveAll, gts::findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn);
        byName(ObHistLocationCacheEntity.class, locationCache::saveAll,
                locationCache::findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn);
        byName(ObHistRpcEntity.class, rpc::saveAll, rpc::findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn);
        byName(ObHistPacketEntity.class, packet::saveAll,
                packet::findByObClusterIdEqualsAndClusterNameEqualsAndSnapshotIdIn);
        byName(ObHistParameterEntity.class, parameter::saveAll,
                (o, n, ids) -> parameter.findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(ids, o, n));
        // the cache access has no save; the repository writes
        byName(ObHistCacheEntity.class, cacheRepository::saveAll,
                (o, n, ids) -> cache.findBySnapshotIdInAndObClusterIdEqualsAndClusterNameEquals(ids, o, n));
        // Same entity again with fresh random keys, read through the single-snapshot finder: one
        // query per id in S12, with the results flattened into one list.
        byName(ObHistCacheEntity.class, cacheRepository::saveAll, (o, n, ids) -> ids.stream().flatMap(
                s -> cache.findBySnapshotIdEqualsAndObClusterIdEqualsAndClusterNameEquals(s, o, n).stream()).toList());
    }

    // mapper-backed

    @Test
    void systemEventReplaceIntoReplacesTheRowWithTheSameKey() {
        // byName returns the saved rows in order, so index 0 is snapshot 1 and index 1 is snapshot
        // 2.
        var rows = byName(ObHistSystemEventEntity.class, systemEvent::batchReplaceInto,
                systemEvent::findBySnapshotIdIn);
        var a = rows.get(0);
        // a2 gets a's keys but fresh other values; the event name is copied because row would give
        // it a new one, and a2 should take a's place while the snapshot 2 row stays as saved.
        var a2 = row(ObHistSystemEventEntity.class, a.getClusterId(), a.getObClusterId(), a.getClusterName(), 1);
        a2.setEventName(a.getEventName());
        systemEvent.batchReplaceInto(List.of(a2));
        assertThat(systemEvent.findBySnapshotIdIn(a.getObClusterId(), a.getClusterName(), S12))
                .usingRecursiveFieldByFieldElementComparator().containsExactlyInAnyOrder(a2, rows.get(1));
    }

    @Test
    void clusterSnapshotIsReadBackAndMappedFieldByField() {
        long id = nextId();
        // Saved under clusterId id and snapshot 7, the pair getSnapshot reads it back by.
        var saved = row(ObHistClusterEntity.class, id, nextId(), name(), 7);
        clusterAccess.addSnapshot(saved);
        var read = clusterAccess.getSnapshot(id, 7L);
        assertThat(read).usingRecursiveComparison().isEqualTo(saved);
        // The mapped result must have every field set and match the saved entity property by
        // property.
        assertThat(PerfClusterInfoMapper.INSTANCE.toPerfClusterInfo(read)).hasNoNullFieldsOrProperties()
                .usingRecursiveComparison().isEqualTo(saved);
    }

    // JdbcTemplate-backed

    @Test
    void latchRowsAreReadBackThroughTheAliases() {
        // createTime and updateTime are left out of the comparison, so their stored values need
        // not equal what row set; they must still be non-null below.
        var found = byClusterId(ObHistLatchEntity.class, latch::saveAll,
                latch::findBySnapshotIdInAndClusterIdEquals, "createTime", "updateTime");
        assertThat(found).hasSize(2).allSatisfy(e -> assertThat(e).hasNoNullFieldsOrProperties());
        // An empty snapshot list must give an empty result, not every row of the cluster.
        assertThat(latch.findBySnapshotIdInAndClusterIdEquals(List.of(), found.get(0).getClusterId())).isEmpty();
    }

    // partition policy

    @Test
    void partitionNameIsTheUtcMonthOfTheIntervalStart() {
        assertThat(rowLockPolicy.getTableName()).isEqualTo("ob_hist_row_lock");
        assertThat(rowLockPolicy.getPartitionColumn()).isEqualTo("end_interval_time");
        // The start is half an hour before a month ends in UTC and the hour-long interval crosses
        // into the next month, so the expected name follows the start's month.
        Instant start = Instant.parse("2026-03-31T23:30:00Z");
        assertThat(rowLockPolicy.getPartitionNameFormatter().apply(new Interval(start, start.plusSeconds(3600))))
                .isEqualTo("P202603");
    }

    /** Rows of snapshots 1, 2, 3 and of another cluster id; finding 1, 2 gives the first two. */
    <T> List<T> byClusterId(Class<T> type, Consumer<List<T>> save, BiFunction<List<Long>, Long, List<T>> find,
            String... ignored) {
        // Rows 0 to 2 differ only by snapshot; row 3 has snapshot 1 but another clusterId, so a
        // finder that ignores the cluster id would return it too.
        long id = nextId();
        List<T> rows = List.of(row(type, id, id, "n", 1), row(type, id, id, "n", 2), row(type, id, id, "n", 3),
                row(type, nextId(), id, "n", 1));
        save.accept(rows);
        List<T> found = find.apply(S12, id);
        assertThat(found).as(type.getSimpleName()).usingRecursiveFieldByFieldElementComparatorIgnoringFields(ignored)
                .containsExactlyInAnyOrder(rows.get(0), rows.get(1));
        return found;
    }

    /** Rows of snapshots 1, 2, 3, of another obClusterId and another name; finding 1, 2 gives the first two. */
    <T> List<T> byName(Class<T> type, Consumer<List<T>> save, NameFind<T> find) {
        // clusterId is the same for all rows, so only obClusterId and name can tell the wanted
        // rows apart.
        long id = nextId(), ob = nextId();
        String name = name();
        // Row 3 differs only in obClusterId and row 4 only in cluster name, so each filter is
        // checked on its own.
        List<T> rows = List.of(row(type, id, ob, name, 1), row(type, id, ob, name, 2), row(type, id, ob, name, 3),
                row(type, id, nextId(), name, 1), row(type, id, ob, name(), 1));
        save.accept(rows);
        assertThat(find.find(ob, name, S12)).as(type.getSimpleName())
                .usingRecursiveFieldByFieldElementComparator().containsExactlyInAnyOrder(rows.get(0), rows.get(1));
        // Returns the saved rows, not the found ones, so callers can pick a row by its snapshot.
        return rows;
    }

    /** A row with these keys and fresh values in the other properties but id. */
    static <T> T row(Class<T> type, long clusterId, long obClusterId, String clusterName, long snapshotId) {
        // Wraps a new instance of type, which therefore needs a no-argument constructor.
        BeanWrapper w = new BeanWrapperImpl(type);
        for (var p : w.getPropertyDescriptors()) {
            // Read-only properties are skipped, and id is left unset for the store to fill.
            if (w.isWritableProperty(p.getName()) && !p.getName().equals("id")) {
                long v = SEQ.incrementAndGet();
                // Strings get "v" plus the counter; other properties get the Long, which the
                // wrapper converts to the property's type.
                w.setPropertyValue(p.getName(), p.getPropertyType() == String.class ? "v" + v : (Object) v);
            }
        }
        // Keys are set after the fill so they win; the true flag ignores names the type lacks, so
        // one call serves every entity.
        w.setPropertyValues(new MutablePropertyValues(Map.of("clusterId", clusterId, "obClusterId", obClusterId,
                "clusterName", clusterName, "snapshotId", snapshotId, "endIntervalTime", end(snapshotId),
                "obTenantId", OB_TENANT_1)), true);
        return type.cast(w.getWrappedInstance());
    }

    static long nextId() {
        // Random in [2^40, 2^52), so ids from different tests or runs are unlikely to collide.
        return ThreadLocalRandom.current().nextLong(1L << 40, 1L << 52);
    }

    static String name() {
        // "h" followed by the first 8 characters of a random UUID, giving a cluster name unique to
        // the test.
        return "h" + UUID.randomUUID().toString().substring(0, 8);
    }
}
