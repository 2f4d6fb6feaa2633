// Stand-in for TaCZ's ShootResult: the outcomes of IGunOperator.shoot.
package com.tacz.guns.api.entity;

public enum ShootResult { SUCCESS, NOT_GUN, IS_RELOADING, COOL_DOWN, NEED_BOLT, NO_AMMO }
