/*
 * Holds the role the player is using, which the game hands to setRoleData; it has setters only, so
 * its contents are read back only through toString, which the channel manager writes to its log.
 */
package com.dj.tools.manager;

public class DJ_GameRoleInfo {
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    @Override
    public String toString() {
        return "DJ_GameRoleInfo{serverName=" + serverName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + "}";
    }
}
