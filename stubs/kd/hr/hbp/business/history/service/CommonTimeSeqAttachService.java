package kd.hr.hbp.business.history.service;

/** Stand-in for the HR platform: the common handler of time-sequenced history (all in the base). */
public class CommonTimeSeqAttachService extends AbstractAttachService {
}
