package com.netease.csn.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One question of the FAQ with its answer, as the server last sent them.
 */
@DatabaseTable(tableName = "faq")
public class CSNFaq {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String question;

    @DatabaseField
    private String answer;

    public CSNFaq() {
    }

    public CSNFaq(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
