package com.norbetro.dingding.ui;

/**
 * States of the lock icon: locked, unlocking animation, unlocked.
 */
enum LockState {
	/**
	 * 锁图标
	 */
	STATE_LOCK,

	/**
	 * 动画中
	 */
	STATE_UNLOCKING,

	/**
	 * 开锁图标
	 */
	STATE_UNLOCK
}
