/*
 * Unit tests that parse condition and element-group JSON with Gson and check how the models
 * evaluate it. A condition returns its action when its rules match under its logic, and an empty
 * string otherwise. A group reports the element its condition's rule names, or an empty string
 * when it has no conditions.
 */
package com.zenlara.mentor.coaching.model.formModel;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class CoachingSessionConditionModelTest {

    private static CoachingSessionConditionModel condition(String logic) {
        return new Gson().fromJson("{\"action\":\"hide\",\"logic\":\"" + logic + "\",\"rules\":["
                + "{\"element\":\"q1\",\"comparison\":\"=\",\"value\":\"yes\"},"
                + "{\"element\":\"q1\",\"comparison\":\"!=\",\"value\":\"no\"}]}",
                CoachingSessionConditionModel.class);
    }

    @Test
    public void allRulesMustMatchUnlessLogicIsAny() {
        // With "yes", both the "=" rule and the "!=" rule hold, so "all" gives "hide". With
        // "maybe", "=" fails and "!=" holds, so only "any" gives it. With "no", both fail, so even
        // "any" gives an empty string.
        assertEquals("hide", condition("all").getConditionAction("q1", "yes"));
        assertEquals("", condition("all").getConditionAction("q1", "maybe"));
        assertEquals("hide", condition("any").getConditionAction("q1", "maybe"));
        assertEquals("", condition("any").getConditionAction("q1", "no"));
    }

    @Test
    public void elementGroupDependsOnTheElementItsRulesName() {
        CoachingSessionElementGroupModel group = new Gson().fromJson(
                "{\"conditions\":[{\"action\":\"all\",\"rules\":[{\"element\":\"q7\",\"comparison\":\"=\",\"value\":\"x\"}]}]}",
                CoachingSessionElementGroupModel.class);
        assertEquals("q7", group.getConditionRuleElementId());
        assertEquals("", new CoachingSessionElementGroupModel().getConditionRuleElementId());
    }
}
