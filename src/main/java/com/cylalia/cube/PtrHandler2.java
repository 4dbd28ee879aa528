package com.cylalia.cube;

/**
 * The handler of lists that load their next page through their own footer; pulling down
 * refreshes them as with any PtrHandler.
 */
public interface PtrHandler2 extends PtrHandler {
}
