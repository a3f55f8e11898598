// Stand-in for the workflow platform's activity service (the platform can't be had).
package com.valdador.pwfl.workflow.activity;

import com.valdador.pwfl.workflow.activity.util.AcceptationDefinition;

public interface ActivityService {

	void acceptActivity(AcceptationDefinition definition);
}
