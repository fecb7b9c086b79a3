/*
 * Checks how WorkRolesEventService builds operation events and bill events and how it discards
 * bill events. Operation events come back in a map keyed by the business object's id, and bill
 * events in a map keyed by the bill's id. Discarding saved bill events sets their status to "-1".
 */
package kd.hr.haos.business.service.his;

import static kd.hr.haos.TestData.load;
import static kd.hr.haos.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.haos.TestData;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WorkRolesEventServiceTest {
    private final WorkRolesEventService service = new WorkRolesEventService();

    @BeforeEach
    void store() {
        TestData.reset();
    }

    @Test
    void opEventsAreKeyedByBusinessId() {
        // The role's modifier is stored as a string, and it becomes the operateuser of its event.
        DynamicObject a = save("haos_workroles", 5001L, "modifier", "1001");
        DynamicObject b = save("haos_workroles", 5002L, "modifier", "1002");
        // The arguments are the source entity, the status, the operation type and then the roles;
        // one event is made for each role.
        Map<Long, DynamicObject> events = service.addBatchOpEvent("haos_workroleslist", "0", "3", a, b);
        assertEquals(2, events.size());
        DynamicObject event = events.get(5002L);
        // The event is built on the operation-event entity, whatever the source entity is.
        assertEquals("haos_workroles_opevent", event.getDynamicObjectType().getName());
        assertEquals("1002", event.getString("operateuser"));
        assertEquals("3", event.getString("operatetype"));
        assertEquals("0", event.getString("status"));
        assertEquals("haos_workroleslist", event.getString("sourceentity"));
    }

    @Test
    void billEventsAreKeyedByBillIdAndDiscarded() {
        // The bill's changeoper value is copied onto its event.
        DynamicObject bill = save("haos_workroles", 6001L, "changeoper", 88L);
        DynamicObject event = service.addBatchNewEvent("haos_workroles", "0", bill).get(6001L);
        // Events made from a bill get strategy 1020 and event class "A".
        assertEquals(1020L, event.getLong("strategy.id"));
        assertEquals(88L, event.getLong("changeoper"));
        assertEquals("A", event.getString("eventcls"));

        // The arguments are the entity, the source bill id, the bill entry id, the status and the
        // change operation.
        DynamicObject other = WorkRolesEventService.generateEventDynamicObject("haos_workroles", 6002L, 7L, "0", 89L);
        assertEquals(6002L, other.getLong("sourcebill"));
        assertEquals(7L, other.getLong("sourcebillentry"));
        // Both events are saved first so that the discard has stored rows to update.
        new HRBaseServiceHelper("haos_workroles_blevent").save(new DynamicObject[]{event, other});
        service.discardBatchEvent(Arrays.asList(event.getLong("id"), other.getLong("id")));
        assertEquals("-1", load("haos_workroles_blevent", event.getLong("id")).getString("status"));
        assertEquals("-1", load("haos_workroles_blevent", other.getLong("id")).getString("status"));
    }
}
