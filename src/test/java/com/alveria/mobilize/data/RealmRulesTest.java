package com.alveria.mobilize.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * The rules the app relies on from its Realm store, checked through the app's own models.
 */
public class RealmRulesTest {

    private Realm realm;

    @Before
    public void clearStore() {
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    private static Group group(String id, String name, Long lastUpdated, String inviteStatus) {
        return new Group(id, name, "creator", null, lastUpdated, null, inviteStatus, null, null, null, null);
    }

    private void save(RealmModel... models) {
        realm.beginTransaction();
        for (RealmModel model : models) {
            realm.copyToRealmOrUpdate(model);
        }
        realm.commitTransaction();
    }

    @Test
    public void upsertByPrimaryKeyUpdatesTheStoredObject() {
        realm.beginTransaction();
        Mode stored = realm.copyToRealmOrUpdate(new Mode("party", "Party", "0xFF0000", "old"));
        Mode again = realm.copyToRealmOrUpdate(new Mode("party", "Party Mode", "0x00FF00", "new"));
        realm.commitTransaction();

        assertSame(stored, again);
        assertEquals("Party Mode", stored.getName());
        assertEquals(1, realm.where(Mode.class).count());
    }

    @Test
    public void nestedModelsWithPrimaryKeysAreStoredToo() {
        RealmList<User> accepted = new RealmList<>();
        accepted.add(new User("u1"));
        Members members = new Members(new RealmList<User>(), accepted, new RealmList<User>(), new RealmList<User>());
        save(new Group("g1", "Hikers", "u1", members, 1L, null, "ACCEPTED", 0, null, null, null));

        assertEquals("u1", realm.where(User.class).equalTo("uid", "u1").findFirst().getUid());
    }

    @Test
    public void editInTransactionPersistsForLaterQueries() {
        save(group("g1", "Hikers", 1L, "ACCEPTED"));

        Group found = realm.where(Group.class).equalTo("id", "g1").findFirst();
        realm.beginTransaction();
        found.setName("Climbers");
        realm.commitTransaction();
        realm.close();

        Realm other = Realm.getDefaultInstance();
        assertEquals("Climbers", other.where(Group.class).equalTo("id", "g1").findFirst().getName());
    }

    @Test
    public void sortedQueryStaysLiveAfterWrites() {
        save(group("g1", "a", 1L, "ACCEPTED"), group("g2", "b", 3L, "INVITED"),
                group("g3", "c", 5L, "DECLINED"));

        RealmResults<Group> groups = realm.where(Group.class)
                .equalTo("inviteStatus", "ACCEPTED").or().equalTo("inviteStatus", "INVITED")
                .findAllSorted(new String[] {"lastUpdated"}, new Sort[] {Sort.DESCENDING});
        assertEquals("g2", groups.get(0).getId());
        assertEquals("g1", groups.get(1).getId());
        assertEquals(2, groups.size());

        save(group("g4", "d", 9L, "ACCEPTED"));
        assertEquals("g4", groups.first().getId());
        assertEquals(3, groups.size());
    }

    @Test
    public void groupedConditionsCombineAndBeforeOr() {
        save(group("g1", "a", 1L, "ACCEPTED"), group("g2", "b", 3L, "ACCEPTED"),
                group("g3", "c", 5L, "INVITED"), group("g4", "d", null, "DECLINED"));

        // (ACCEPTED and lastUpdated < 2) or (no lastUpdated)
        RealmResults<Group> groups = realm.where(Group.class)
                .beginGroup().equalTo("inviteStatus", "ACCEPTED").lessThan("lastUpdated", 2L).endGroup()
                .or()
                .beginGroup().isNull("lastUpdated").endGroup()
                .findAllSorted("id", Sort.ASCENDING);
        assertEquals(2, groups.size());
        assertEquals("g1", groups.get(0).getId());
        assertEquals("g4", groups.get(1).getId());
    }

    @Test
    public void findFirstOfMissingObjectIsNull() {
        save(group("g1", "a", 1L, "ACCEPTED"));

        assertNull(realm.where(Group.class).equalTo("id", "nope").findFirst());
    }
}
