/*
 * Serializable ability entry with an id, a name and a level; only the id has a setter, so it alone
 * can be changed after creation.
 */
package com.mineren.bean;

import java.io.Serializable;

/**
 * 用户能力
 */
public class UserAbility implements Serializable {

    private long abilityId;
    private String abilityName;
    private int level;

    public long getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(long abilityId) {
        this.abilityId = abilityId;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public int getLevel() {
        return level;
    }
}
