/* Stand-in for the render engine's group-scene state bean. */
package com.cydelor.render.groupScene;

/**
 * State of a loaded group scene: its resource path, the active scene index and the number of
 * faces it is applied to.
 */
public class GroupSceneInfo {
    public String path;
    public int sceneIndex;
    public int faceCount;

    public GroupSceneInfo(String path, int sceneIndex, int faceCount) {
        this.path = path;
        this.sceneIndex = sceneIndex;
        this.faceCount = faceCount;
    }

    @Override
    public String toString() {
        return "GroupSceneInfo{path=" + path + ", sceneIndex=" + sceneIndex + ", faceCount="
                + faceCount + "}";
    }
}
