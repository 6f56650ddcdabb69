package com.github.euzee.permission;

/**
 * Stand-in for the euzee permission helper's callback (not served here).
 */
public class f {

    /** The permissions were denied. */
    public void c() {
    }

    /** The permissions are granted. */
    public void d() {
    }
}
