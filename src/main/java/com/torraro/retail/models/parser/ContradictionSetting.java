/*
 * Model for a contradiction rule read from JSON: an action, a ShowCondition holding its rules, and
 * display texts, including a piped form of the rules text. The class also implements Gson's raw
 * JsonDeserializer, which turns either a JSON array or a single value into an Integer array. That
 * lets it be registered as a type adapter apart from its use as a data model.
 */
package com.torraro.retail.models.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ContradictionSetting implements Serializable, JsonDeserializer {

    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("rules")
    @Expose
    private ShowCondition rules;

    @SerializedName("rules_text")
    @Expose
    private String rulesText;

    @SerializedName("action_text")
    @Expose
    private String actionText;

    public String getRulesTextPiping() {
        return rulesTextPiping;
    }

    public void setRulesTextPiping(String rulesTextPiping) {
        this.rulesTextPiping = rulesTextPiping;
    }

    @SerializedName("rules_text_piping")
    @Expose
    private String rulesTextPiping;

    public String getAction() {
        return action;
    }

    public ShowCondition getRules() {
        return rules;
    }

    public void setRules(ShowCondition rules) {
        this.rules = rules;
    }

    public String getRulesText() {
        return rulesText;
    }

    /**
     * Accepts both shapes. The array [3, 7] becomes {3, 7} through a fresh Gson instance, so
     * adapters registered on the calling Gson do not apply to its elements. A bare 5 goes through
     * the supplied context and becomes the one-element array {5}.
     */
    @Override
    public Integer[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        if (json instanceof JsonArray) {
            return new Gson().fromJson(json, Integer[].class);
        } else {
            return new Integer[] { context.deserialize(json, Integer.class) };
        }
    }
}
