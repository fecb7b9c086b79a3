package kd.bos.service.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.operate.result.OperationResult;

/**
 * Stand-in for the platform's operation service: save and savechange save the objects, delete
 * deletes them, enable and disable set enable to "1" or "0" and save, dovalidate writes nothing.
 */
public class OperationServiceImpl {
    public OperationResult localInvokeOperation(String operationKey, DynamicObject[] objects, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject object : objects) {
            switch (operationKey) {
                case "delete":
                    DB.delete(object.getDynamicObjectType(), object.getLong("id"));
                    break;
                case "enable":
                case "disable":
                    object.set("enable", "enable".equals(operationKey) ? "1" : "0");
                    DB.save(object);
                    break;
                case "dovalidate":
                    break;
                default:
                    DB.save(object);
            }
            result.getSuccessPkIds().add(object.getLong("id"));
        }
        result.setSuccess(true);
        return result;
    }
}
