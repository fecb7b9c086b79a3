package kd.bos.metadata.form;

/** Stand-in for the platform's form metadata: a control's style. */
public class Style {
    private Margin margin;

    public Margin getMargin() {
        return margin;
    }

    public void setMargin(Margin margin) {
        this.margin = margin;
    }
}
