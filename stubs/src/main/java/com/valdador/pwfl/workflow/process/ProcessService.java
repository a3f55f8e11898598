// Stand-in for the workflow platform's process service (the platform can't be had).
package com.valdador.pwfl.workflow.process;

import com.valdador.pwfl.workflow.process.util.CreateProcessResult;
import com.valdador.pwfl.workflow.process.util.ProcessBuilderDefinition;

import java.util.Map;

public interface ProcessService {

	CreateProcessResult createProcessWithResult(ProcessBuilderDefinition definition);

	Map<String, Object> getProcessContext(String processId);
}
