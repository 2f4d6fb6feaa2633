// Stand-in for TaCZ's ReloadState: whether and how a gun operator is reloading.
package com.tacz.guns.api.entity;

public class ReloadState {
    public enum StateType {
        NOT_RELOADING, EMPTY_RELOAD_FEEDING, TACTICAL_RELOAD_FEEDING;

        public boolean isReloadingTactical() { return this == TACTICAL_RELOAD_FEEDING; }
    }

    private final StateType type;

    public ReloadState(StateType type) { this.type = type; }

    public StateType getStateType() { return type; }
}
