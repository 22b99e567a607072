package com.torsazo.companion.aw.network.model;

/**
 * One routine (scene) of the user's smart home, as the routines API returns it.
 */
public class ScenariosItem {
}
