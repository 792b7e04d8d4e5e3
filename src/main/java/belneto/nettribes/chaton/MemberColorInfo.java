/*
 * Holds one group member's display name and colour resource id; the group decorator fills it when
 * member info is set and reads it when binding sender names.
 */
package belneto.nettribes.chaton;

class MemberColorInfo {
    private int color;
    private String displayName;
    final GroupMessageDecorator owner;

    MemberColorInfo(GroupMessageDecorator owner) {
        this.owner = owner;
    }

    public int getColor() {
        return color;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
