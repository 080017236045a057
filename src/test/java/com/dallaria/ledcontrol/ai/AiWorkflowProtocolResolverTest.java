package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A server plan is checked step by step against the anchor catalogue before it runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiWorkflowProtocolResolverTest {
    private static WorkflowStep step(String action) {
        return new WorkflowStep(action, action, action, "", "", Collections.emptyMap(), null, null, "");
    }

    @Test
    public void stepWhoseActionMatchesNoAnchorIsDroppedAndTheRestGetTheirAnchorIds() {
        WorkflowPlan plan = new WorkflowPlan("create_program_v1", Arrays.asList(
                step("open_program_menu"), step("beam_program_to_moon"), step("open_program_list")));

        List<WorkflowStep> steps = AiWorkflowProtocolResolver.resolve(plan).getSteps();

        assertEquals(2, steps.size());
        assertEquals("open_program_menu", steps.get(0).getAction());
        assertEquals("program.menu.open", steps.get(0).getParams().get("anchor_id"));
        assertEquals("open_program_list", steps.get(1).getAction());
        assertEquals("program.list.open", steps.get(1).getParams().get("anchor_id"));
    }

    @Test
    public void planWithNoKnownActionIsRejected() {
        WorkflowPlan plan = new WorkflowPlan("x", Collections.singletonList(step("beam_program_to_moon")));
        assertThrows(IllegalArgumentException.class, () -> AiWorkflowProtocolResolver.resolve(plan));
    }
}
