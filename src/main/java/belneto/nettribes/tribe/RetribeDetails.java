/*
 * Mutable holder for a retribe's title, description, visibility and save-permissions setting.
 * TribeHost keeps one through getRetribeDetails and setRetribeDetails. Nothing here checks or
 * defaults a field, so each stays null until set.
 */
package belneto.nettribes.tribe;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeVisibility;

public class RetribeDetails {
    String title;
    String description;
    TribeVisibility visibility;
    C57Boolean savePermissions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TribeVisibility getVisibility() {
        return visibility;
    }

    public void setVisibility(TribeVisibility visibility) {
        this.visibility = visibility;
    }

    public C57Boolean getSavePermissions() {
        return savePermissions;
    }

    public void setSavePermissions(C57Boolean savePermissions) {
        this.savePermissions = savePermissions;
    }

    /**
     * The printed labels differ from the field names (tribeTitle for title, tribeDesc for
     * description, tribeVisibility for visibility), so log searches should use these labels.
     */
    @Override
    public String toString() {
        return "RetribeDetails [tribeTitle=" + title + ", tribeDesc=" + description
                + ", tribeVisibility=" + visibility + ", savePermissions=" + savePermissions + "]";
    }


}
