/*
 * Exercises the admin-org helper against a nine-node tree that is rebuilt before each test. The
 * tests cover tree nodes with leaf flags, child counts under the show flags, child and descendant
 * queries, renumbering of a moved subtree, old/new value checks, company and plain look-ups, full
 * names in three naming modes, and putting a pending history version into effect. Each test starts
 * from TestData.reset, so changes made in one test, such as the moved subtree, do not reach the
 * next.
 */
package kd.hr.haos.business.service;

import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.org;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.haos.TestData;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AdminOrgBusinesServiceHelperTest {

    /**
     * G(group) > C(company) > D1 > T, D10 > U, D2 disabled, D3 not yet enabled, S(company).
     */
    @BeforeEach
    void tree() {
        TestData.reset();
        TestData.orgTypes();
        org(100L, "集团", 0L, 11L, "1", "G", "001");
        org(200L, "公司", 100L, 12L, "1", "G!C", "001!001");
        org(301L, "研发部", 200L, 14L, "1", "G!C!D1", "001!001!001");
        org(401L, "测试组", 301L, 14L, "1", "G!C!D1!T", "001!001!001!001");
        org(303L, "市场部", 200L, 14L, "1", "G!C!D10", "001!001!002");
        org(402L, "渠道组", 303L, 14L, "1", "G!C!D10!U", "001!001!002!001");
        org(302L, "财务部", 200L, 14L, "0", "G!C!D2", "001!001!003");
        org(304L, "筹备部", 200L, 14L, "2", "G!C!D3", "001!001!004");
        org(203L, "子公司", 200L, 12L, "1", "G!C!S", "001!001!005");
    }

    private static Map<String, String> nodeByNumber(List<Map<String, String>> nodes, String number) {
        // Returns the first node with that number, or null. A missing node then fails the test
        // with a NullPointerException at the next get.
        return nodes.stream().filter(node -> number.equals(node.get("number"))).findFirst().orElse(null);
    }

    @Test
    void treeNodesCarryLeafFlagsFromChildCounts() {
        // This filter returns only the direct children of company 200: D1, D10, D2, D3 and S. That
        // is five nodes, whatever their enable values.
        QFilter[] underCompany = {new QFilter("parent", "=", 200L)};
        List<Map<String, String>> nodes = AdminOrgBusinesServiceHelper.getOrgStructureByFilter(underCompany, new AdminOrgQueryParamInfo());
        assertEquals(5, nodes.size());
        Map<String, String> d1 = nodeByNumber(nodes, "D1");
        assertEquals("301", d1.get("orgId"));
        assertEquals("200", d1.get("parentId"));
        assertEquals("G!C!D1", d1.get("longNumber"));
        assertEquals("研发部", d1.get("name"));
        // D1 has child T, so its isleaf is "0". S has no children, so its isleaf is "1".
        assertEquals("0", d1.get("isleaf"));
        assertEquals("1", nodeByNumber(nodes, "S").get("isleaf"));

        // With departments hidden, D1's only child does not count.
        nodes = AdminOrgBusinesServiceHelper.getOrgStructureByFilter(underCompany, new AdminOrgQueryParamInfo(false, false));
        assertEquals("1", nodeByNumber(nodes, "D1").get("isleaf"));
        // A filter that matches nothing gives an empty list, and a null options object is
        // accepted.
        assertTrue(AdminOrgBusinesServiceHelper.getOrgStructureByFilter(new QFilter[]{new QFilter("parent", "=", 999L)}, null).isEmpty());
    }

    @Test
    void childCountsFollowTheShowFlags() {
        List<String> company = Collections.singletonList("200");
        // No options map: departments shown, disabled and not-yet-enabled hidden.
        assertEquals(3, AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap((Map<String, Boolean>) null, company).get("200"));
        Map<String, Boolean> options = new HashMap<>();
        options.put("isShowDept", false);
        options.put("isShowDisable", true);
        options.put("isShowUnUsing", true);
        // With departments hidden and both other states shown, only S, the company-type child, is
        // left.
        assertEquals(1, AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap(options, company).get("200"));
        // The default params count 4 of the five children, one more than the null map, while
        // (true, true, true) counts all 5.
        assertEquals(4, AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap(new AdminOrgQueryParamInfo(), company).get("200"));
        assertEquals(5, AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap(new AdminOrgQueryParamInfo(true, true, true), company).get("200"));
        // No list: every parent with children is counted.
        Map<String, Integer> all = AdminOrgBusinesServiceHelper.getSubAdminOrgCountMap(new AdminOrgQueryParamInfo(true, true, true), null);
        assertEquals(1, all.get("100"));
        assertEquals(1, all.get("301"));
    }

    private static List<Long> orgIdsOf(DynamicObject[] structs) {
        // The ids are sorted so the assertions do not depend on row order.
        return Arrays.stream(structs).map(struct -> struct.getLong("adminorg.id")).sorted().collect(Collectors.toList());
    }

    @Test
    void childrenAndDescendants() {
        // This look-up returns children whose type standard is 1020, the company standard. Group
        // 100 has company 200, and 200 has 203.
        assertEquals(Collections.singletonList(200L), orgIdsOf(AdminOrgBusinesServiceHelper.getSubCompanyDynamicObjectArray("100", "1020")));
        assertEquals(Collections.singletonList(203L), orgIdsOf(AdminOrgBusinesServiceHelper.getSubCompanyDynamicObjectArray("200", "1020")));
        // These are all direct children of 200, of any type and any enable value.
        assertEquals(Arrays.asList(203L, 301L, 302L, 303L, 304L), orgIdsOf(AdminOrgBusinesServiceHelper.getSubDeptDynamicObjectArray("200")));
        // D10 and its child only share the leading text "G!C!D1" with D1's subtree.
        assertEquals(Collections.singletonList(401L), orgIdsOf(AdminOrgBusinesServiceHelper.getAllSubDeptDynamicObjectArray("301")));

        // The list includes the org itself, so 303 and its child 402 come back. An unknown id
        // gives an empty list.
        List<Long> withSelf = AdminOrgBusinesServiceHelper.getSubAdminOrgList("303");
        // Sorting happens in place, so the returned list must be modifiable.
        Collections.sort(withSelf);
        assertEquals(Arrays.asList(303L, 402L), withSelf);
        assertTrue(AdminOrgBusinesServiceHelper.getSubAdminOrgList("999").isEmpty());

        // With the roots 301 and 200 and enable "0", only the disabled 302 is found, once. Part of
        // 301's subtree lies inside 200's.
        List<Long> disabled = AdminOrgBusinesServiceHelper.getSubAdminOrgList(Arrays.asList(301L, 200L), "0");
        assertEquals(Collections.singletonList(302L), disabled);
        // With "x" as the enable value, the test expects 8 ids: every org except 100. So 200
        // itself is included, and 301's subtree is not counted twice.
        assertEquals(8, AdminOrgBusinesServiceHelper.getSubAdminOrgList(Arrays.asList(301L, 200L), "x").size());
        // A null id list gives an empty list.
        assertTrue(AdminOrgBusinesServiceHelper.getSubAdminOrgList(null, "1").isEmpty());
    }

    @Test
    void movedSubtreeIsRenumbered() {
        // D1 (with T under it) moves from the company to the group, as index 2.
        DynamicObject d1 = load("haos_adminorg", 301L);
        // Only the in-memory object changes. Both helpers below read the new parent and the index
        // from it.
        d1.set("parent", 100L);
        d1.set("index", 2);
        // Both renumbering calls receive the moved org with its new parent, and null as the second
        // argument.
        AdminOrgBusinesServiceHelper.updateSubOrgStructureLevel(d1, null);
        AdminOrgBusinesServiceHelper.updateSubOrgStructureLongNumber(d1, null);

        DynamicObject t = AdminOrgBusinesServiceHelper.getAdminOrgStructureDynamicObject(401L);
        // For T, the long number G!C!D1!T becomes G!D1!T. The sort code 001!001!001!001 becomes
        // 001!002!001, made from the group's 001, index 2 as 002, and T's own last segment. T's
        // level drops from 4 to 3.
        assertEquals("G!D1!T", t.getString("longnumber"));
        assertEquals("001!002!001", t.getString("sortcode"));
        assertEquals(3, t.getInt("level"));
        // The node's own row and its sibling's subtree are not touched.
        assertEquals("G!C!D1", AdminOrgBusinesServiceHelper.getAdminOrgLongNumber(301L));
        assertEquals("G!C!D10!U", AdminOrgBusinesServiceHelper.getAdminOrgLongNumber(402L));
        assertEquals(4, AdminOrgBusinesServiceHelper.getAdminOrgStructureDynamicObject(402L).getInt("level"));
        // The root org 100000 has no parent, so its level update changes nothing.
        org(100000L, "根", 0L, 11L, "1", "R", "001");
        org(100001L, "根下部门", 100000L, 14L, "1", "R!A", "001!001");
        AdminOrgBusinesServiceHelper.updateSubOrgStructureLevel(load("haos_adminorg", 100000L), null);
        // The child's level stays 2.
        assertEquals(2, AdminOrgBusinesServiceHelper.getAdminOrgStructureDynamicObject(100001L).getInt("level"));
    }

    @Test
    void oldAndNewValuesCompare() {
        DynamicObject a = load("haos_adminorg", 301L);
        DynamicObject b = load("haos_adminorg", 301L);
        // Two loads of the same row compare equal on name, index and parent id. After each of
        // these values is changed in b, each check reports false.
        assertTrue(AdminOrgBusinesServiceHelper.isStringPropValueEquals(a, b, "name"));
        assertTrue(AdminOrgBusinesServiceHelper.isIndexPropValueEquals(a, b));
        assertTrue(AdminOrgBusinesServiceHelper.isLongPropValueEquals(a, b, "parent.id"));
        b.set("name", "研发中心");
        b.set("index", 3);
        b.set("parent", 100L);
        assertFalse(AdminOrgBusinesServiceHelper.isStringPropValueEquals(a, b, "name"));
        assertFalse(AdminOrgBusinesServiceHelper.isIndexPropValueEquals(a, b));
        assertFalse(AdminOrgBusinesServiceHelper.isLongPropValueEquals(a, b, "parent.id"));
    }

    @Test
    void companyOfAnOrg() {
        // T's nearest company-type ancestor is 200, and both look-ups agree on it while 200 is
        // enabled.
        assertEquals(200L, AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(401L).getLong("id"));
        assertEquals(200L, AdminOrgBusinesServiceHelper.getOnlyCompanyByAdminOrgId(401L).getLong("id"));
        // A company is its own company; the group has none.
        assertEquals(203L, AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(203L).getLong("id"));
        assertNull(AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(100L));
        assertNull(AdminOrgBusinesServiceHelper.getOnlyCompanyByAdminOrgId(100L));
        // Only an enabled company counts for the first look-up.
        save("haos_adminorg", 200L, "number", "C", "name", "公司", "parent", 100L, "adminorgtype", 12L, "enable", "0", "status", "C");
        assertNull(AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(401L));
        assertEquals(200L, AdminOrgBusinesServiceHelper.getOnlyCompanyByAdminOrgId(401L).getLong("id"));

        // After 301 gets a company field of 200, the call with the false flag returns 200 although
        // 200 is now disabled. An unknown id still gives null.
        save("haos_adminorg", 301L, "name", "研发部", "company", 200L);
        assertEquals(200L, AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(301L, false).getLong("id"));
        assertNull(AdminOrgBusinesServiceHelper.getCompanyByAdminOrgId(999L, false));
    }

    @Test
    void orgLookUps() {
        assertEquals("G!C!D1!T", AdminOrgBusinesServiceHelper.getAdminOrgLongNumber(401L));
        assertEquals("001!001!002", AdminOrgBusinesServiceHelper.getAdminOrgSortCode(303L));
        // Two org ids give two structure rows.
        assertEquals(2, AdminOrgBusinesServiceHelper.getAdminOrgStructureDynamicObject(Arrays.asList(301L, 303L)).length);
        assertEquals("研发部", AdminOrgBusinesServiceHelper.getAdminOrgById(301L).getString("name"));
        assertEquals(2, AdminOrgBusinesServiceHelper.getAdminOrgByIds(Arrays.asList(301L, 302L)).length);
        // The result is the org type id, 14 for a department, not the standard 1040.
        assertEquals(14L, AdminOrgBusinesServiceHelper.getAdminOrgTypeById(301L));
        assertEquals(200L, AdminOrgBusinesServiceHelper.getParentOrgByOrgId(301L).getLong("parent.id"));
        // An unknown id gives a null date. After 302 is saved with an establishment date, that
        // same date is read back.
        assertNull(AdminOrgBusinesServiceHelper.getEstablishmentDate(999L));
        java.util.Date founded = TestData.daysFromNow(-100);
        save("haos_adminorg", 302L, "name", "财务部", "establishmentdate", founded);
        assertEquals(founded, AdminOrgBusinesServiceHelper.getEstablishmentDate(302L));

        // The orgs come back in the order of the input array, 研发部 before 市场部.
        DynamicObject[] orgs = AdminOrgBusinesServiceHelper.getAdminOrgDynObjsByAdminOrgStruct(
                new DynamicObject[]{load("haos_adminorg", 301L), load("haos_adminorg", 303L)});
        assertEquals(Arrays.asList("研发部", "市场部"), Arrays.stream(orgs).map(org -> org.getString("name")).collect(Collectors.toList()));
    }

    @Test
    void fullNamesByType() {
        // The plain full name joins the names from the root down with '_'. An unknown id gives
        // null.
        assertEquals("集团_公司_研发部_测试组", AdminOrgBusinesServiceHelper.getFullNameByOrgId(401L));
        assertNull(AdminOrgBusinesServiceHelper.getFullNameByOrgId(999L));
        Map<Long, String> names = AdminOrgBusinesServiceHelper.getFullNameByOrgIdList(Arrays.asList(303L, 203L));
        assertEquals("集团_公司_市场部", names.get(303L));
        assertEquals("集团_公司_子公司", names.get(203L));
        // The "dep" mode labels each position from the root as a department level, even for the
        // group and the company.
        assertEquals("一级部门-集团_二级部门-公司_三级部门-研发部",
                AdminOrgBusinesServiceHelper.getOrgFullNames(Collections.singletonList(301L), "dep").get(301L));
        // Levels are counted per type standard: group 1, company 1, department 1 and 2.
        assertEquals("一级集团-集团_一级公司-公司_一级部门-研发部_二级部门-测试组",
                AdminOrgBusinesServiceHelper.getOrgFullNames(Collections.singletonList(401L), "orgtype").get(401L));
        // A null id list gives an empty map.
        assertTrue(AdminOrgBusinesServiceHelper.getOrgFullNames(null, "normal").isEmpty());
    }

    @Test
    void pendingOrgHistoryBecomesEffective() {
        // Event 9001 with status "0", and history 9101 with datastatus "0" and bsed of yesterday,
        // make up a pending version of 301. After effectAdminOrgHis, the org takes the history's
        // name and is stored with status C while the history row has A. The history datastatus and
        // the event status both become "1".
        save("haos_orgbillchgevent", 9001L, "status", "0");
        save("haos_adminorghis", 9101L, "bo", 301L, "ce", 9001L, "datastatus", "0", "number", "D1", "name", "研发中心",
                "parent", 200L, "adminorgtype", 14L, "enable", "1", "status", "A", "bsed", TestData.daysFromNow(-1));
        AdminOrgBusinesServiceHelper.effectAdminOrgHis(301L);
        DynamicObject org = load("haos_adminorg", 301L);
        assertEquals("研发中心", org.getString("name"));
        assertEquals("C", org.getString("status"));
        assertEquals("1", load("haos_adminorghis", 9101L).getString("datastatus"));
        assertEquals("1", load("haos_orgbillchgevent", 9001L).getString("status"));
    }
}
