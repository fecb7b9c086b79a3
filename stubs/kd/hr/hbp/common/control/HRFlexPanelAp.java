package kd.hr.hbp.common.control;

import kd.bos.metadata.form.container.FlexPanelAp;

/** Stand-in for the HR platform: builds a flex panel from its key and layout settings. */
public class HRFlexPanelAp {
    public static class Builder {
        private final FlexPanelAp panel = new FlexPanelAp();

        public Builder(String key) {
            panel.setId(key);
            panel.setKey(key);
        }

        public Builder setDirection(String direction) {
            panel.setDirection(direction);
            return this;
        }

        public Builder setAlignItems(String alignItems) {
            panel.setAlignItems(alignItems);
            return this;
        }

        public Builder setJustifyContent(String justifyContent) {
            panel.setJustifyContent(justifyContent);
            return this;
        }

        public Builder setGrow(int grow) {
            panel.setGrow(grow);
            return this;
        }

        public Builder setOverflow(String overflow) {
            panel.setOverflow(overflow);
            return this;
        }

        public FlexPanelAp build() {
            return panel;
        }
    }
}
