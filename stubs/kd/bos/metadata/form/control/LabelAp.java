package kd.bos.metadata.form.control;

import kd.bos.metadata.form.ControlAp;

/** Stand-in for the platform's form metadata: a label. */
public class LabelAp extends ControlAp<LabelAp> {
}
