package com.cydelor.shop.server.response;

/**
 * A sticker group (scene) as the shop server lists it. Scenes are equal when their ids are.
 */
public class Scene {
    private int scene_id;
    private String scene_name;
    private String scene_icon;
    private int scene_type;
    private long gmt_modified;

    public Scene() {
    }

    /**
     * @param sceneId id; negative ids are local placeholders
     * @param name    display name
     * @param icon    icon URL or local icon name ("FAKE" for a placeholder)
     * @param type    scene type as the server numbers it
     */
    public Scene(int sceneId, String name, String icon, int type) {
        this.scene_id = sceneId;
        this.scene_name = name;
        this.scene_icon = icon;
        this.scene_type = type;
    }

    /** A placeholder scene that only carries an id, for lookups. */
    public static Scene createById(int sceneId) {
        return new Scene(sceneId, "", "FAKE", 0);
    }

    public int getScene_id() {
        return scene_id;
    }

    public String getScene_name() {
        return scene_name;
    }

    public String getScene_icon() {
        return scene_icon;
    }

    public int getScene_type() {
        return scene_type;
    }

    /** When the server last changed the scene's sticker list. */
    public long getGmt_modified() {
        return gmt_modified;
    }

    public void setGmt_modified(long gmtModified) {
        this.gmt_modified = gmtModified;
    }

    /** A placeholder made on the device rather than a scene from the server. */
    public boolean isFakeSticker() {
        return scene_id < 0 || "FAKE".equals(scene_icon);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Scene && ((Scene) o).scene_id == scene_id;
    }

    @Override
    public int hashCode() {
        return scene_id;
    }

    @Override
    public String toString() {
        return "Scene{" + scene_id + ", " + scene_name + "}";
    }
}
