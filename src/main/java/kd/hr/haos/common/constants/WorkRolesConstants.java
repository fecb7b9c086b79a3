package kd.hr.haos.common.constants;

/**
 * Work role constants: ids of basedata references.
 */
public class WorkRolesConstants {

    /**
     * 主负责角色类型
     */
    public static final Long ROLETYPE_CHARGE = 1010L;

    /**
     * 系统预置的角色来源类型
     */
    public static final Long ROLES_SOURCE_TYPE_SYS = 1060L;
}
