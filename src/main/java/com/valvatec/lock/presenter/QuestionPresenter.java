/*
 * Holds no logic: two shared static values with fixed keys and defaults, read and written wherever
 * the security question is used.
 */
package com.valvatec.lock.presenter;

import com.valvatec.common.datatype.SInt;
import com.valvatec.common.datatype.SString;

/**
 * The security question: the index of the chosen question (R.array of questions) and its answer.
 */
public class QuestionPresenter {
    public static final SInt question = new SInt("_sq_question_", 0);
    public static final SString answer = new SString("_sq_answer_", "");
}
