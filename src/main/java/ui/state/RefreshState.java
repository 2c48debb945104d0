/*
 * Marks a refresh as in progress, succeeded or failed.
 */
package ui.state;

/**
 * 刷新状态
 */

public enum RefreshState {
    REFRESHING,
    SUCCESS,
    FAILED
}
