/*
 * Stand-in for MobLink scene restore: the scene a link would restore (only its path). No
 * scene ever arrives here.
 */
package com.mob.moblink;

public class Scene {
    public String path;
}
