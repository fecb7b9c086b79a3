/*
 * Holds whatever is set with no checks; grow starts at 1, the rest at null.
 */
package kd.bos.metadata.form;

import kd.bos.dataentity.entity.LocaleString;

/** Stand-in for the platform's form metadata: a control, holding what is set on it. */
public class ControlAp<T> {
    private String id;
    private String key;
    private LocaleString name;
    private int grow = 1;
    private String foreColor;
    private Style style;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }

    public String getForeColor() {
        return foreColor;
    }

    public void setForeColor(String foreColor) {
        this.foreColor = foreColor;
    }

    public Style getStyle() {
        return style;
    }

    public void setStyle(Style style) {
        this.style = style;
    }
}
