package com.syvonia.permissions.info;

import com.syvonia.permissions.verify.AuthManager;

/**
 * 按权限编号查询权限状态
 */
public class PermissionChecker {

    private static PermissionChecker instance;

    public static PermissionChecker getInstance() {
        if (instance == null) {
            synchronized (PermissionChecker.class) {
                if (instance == null) {
                    instance = new PermissionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Live status of the permission through the ROM handler: 1 allowed, 2 denied, other values
     * as the handler reports them; 0 before AuthManager.init.
     */
    public int checkPermission(int permissionId) {
        com.syvonia.permissions.rom2.PermissionChecker checker = AuthManager.getPermissionChecker();
        if (checker == null) {
            return 0;
        }
        return checker.getPermissionLevel(permissionId);
    }
}
