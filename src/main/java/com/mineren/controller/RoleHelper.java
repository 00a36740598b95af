/*
 * Provides a static init hook that performs no work.
 */
package com.mineren.controller;

/**
 * Role helper.
 */
public class RoleHelper {


    public static void init() {

    }

}
