package com.valrino.qflex.util;

import com.valrino.qflex.data.enums.RoleTypeEnum;

import java.util.List;

/**
 * Lists that the pages offer to choose from.
 */
public final class QflexUtil {

    private QflexUtil() {
    }

    /** The codes of the roles that a principal can be given. */
    public static List<String> getRoleList() {
        return List.of(RoleTypeEnum.USER_ROLE.getValue(), RoleTypeEnum.ADMIN_ROLE.getValue());
    }
}
