// Stand-in for the workflow platform's service factory: hands out the services that the Spring context holds.
package com.valdador.pwfl.util;

import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.workflow.activity.ActivityService;
import com.valdador.pwfl.workflow.process.ProcessService;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ServiceFactory implements ApplicationContextAware {

	static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ProcessService getProcessService() {
		return context.getBean(ProcessService.class);
	}

	public static ActivityService getActivityService() {
		return context.getBean(ActivityService.class);
	}

	public static UserService getUserService() {
		return context.getBean(UserService.class);
	}
}
