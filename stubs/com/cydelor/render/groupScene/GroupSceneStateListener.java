/* Stand-in for the render engine's group-scene listener. */
package com.cydelor.render.groupScene;

/**
 * Group-scene events from the camera renderer.
 */
public interface GroupSceneStateListener {
    void onGroupSceneInfoChanged(GroupSceneInfo info, int[][] params);

    void onGroupSceneInfoInit(String path, int voiceMagicType);

    void onGroupSceneStkInit(String path, int voiceMagicType);
}
