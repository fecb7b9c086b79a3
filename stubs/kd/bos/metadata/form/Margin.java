package kd.bos.metadata.form;

/** Stand-in for the platform's form metadata: a control's margins. */
public class Margin {
    private String top;
    private String bottom;

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getBottom() {
        return bottom;
    }

    public void setBottom(String bottom) {
        this.bottom = bottom;
    }
}
