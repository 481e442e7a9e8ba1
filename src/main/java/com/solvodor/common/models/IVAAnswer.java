/*
 * Carries one assistant reply: a numeric answer type, the reply text, a command string, the
 * question asked and a JSON object of variables. getAnswerTypeId turns an unset type of 0 into
 * CONTACT, so the getter never returns 0. AnswerTypeId holds the type codes as int constants. It
 * also marks the getter and the setter parameter, but only at source level, so any int can still
 * be stored.
 */
package com.solvodor.common.models;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 1：系统错误 ，2：缺失意图要素，3：无法回答， 4：回复骂人、拒绝脏话， 9：客服回复 ，6：技能返回的结果
 */

public class IVAAnswer {

    /**
     * Protected so that subclasses can read it directly; such reads skip the getter's 0-to-CONTACT
     * default.
     */
    protected int answerTypeId;
    protected String answerMsg;
    protected String cmd;

    protected String  question;
    protected JSONObject variable;


    @IVAAnswer.AnswerTypeId
    public int getAnswerTypeId() {
        // The default is written back into the field, so a fresh object returns 9 and keeps 9 from
        // then on.
        if(answerTypeId==0){
            answerTypeId=AnswerTypeId.CONTACT;
        }
        return answerTypeId;
    }

    public void setAnswerTypeId(@IVAAnswer.AnswerTypeId int answerTypeId) {
        this.answerTypeId = answerTypeId;
    }

    public String getAnswerMsg() {
        return answerMsg;
    }

    public void setAnswerMsg(String answerMsg) {
        this.answerMsg = answerMsg;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }


    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public JSONObject getVariable() {
        return variable;
    }

    public void setVariable(JSONObject variable) {
        this.variable = variable;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AnswerTypeId{
        int SYSTEM_ERROR =  1;
        int ANSWER_MINSSING = 2;
        int CANNOT_ANSWER = 3;
        int HAS_FXXK = 4;
        int SUCCESS = 6;
        int CONTACT = 9;
    }
}
