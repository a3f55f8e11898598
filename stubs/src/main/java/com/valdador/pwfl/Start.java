// Stand-in for the workflow platform's host: creates the plug-in in a Spring MVC context beside the stand-in
// platform over an embedded H2 database, serves it on localhost with Jetty and serves its calendars as JSON.
// Settings (system properties): db.url (JDBC URL of the H2 database), port (8080), pwfl.user (the signed-in user).
package com.valdador.pwfl;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.joda.JodaModule;
import com.google.common.collect.Maps;
import com.valdador.calendar.Calendar;
import com.valdador.calendar.Event;
import com.valdador.calendar.EventSource;
import com.valdador.calendar.factory.CalendarFactory;
import com.valdador.pwfl.administration.user.UserService;
import com.valdador.pwfl.search.sql.SQLBuilder;
import com.valdador.pwfl.search.sql.SQLFinder;
import com.valdador.pwfl.util.ServiceFactory;
import com.valdador.pwfl.workflow.WorkflowEngine;
import com.valdador.pwfl.workflow.application.annotation.Application;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.dialect.H2Dialect;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ViewResolverRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

@Configuration
@EnableWebMvc
@ComponentScan(basePackages = "com.valdador.decoma.calendar", includeFilters = @ComponentScan.Filter(Application.class))
@Import(ServiceFactory.class)
@RestController
@RequestMapping("/calendars")
public class Start implements WebMvcConfigurer {

	private static final ObjectMapper JSON = new ObjectMapper().registerModule(new JodaModule())
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

	private final Map<String, Calendar> calendars = Maps.newLinkedHashMap();

	public static void main(String[] args) throws Exception {
		AnnotationConfigWebApplicationContext context = new AnnotationConfigWebApplicationContext();
		context.register(Start.class);
		ServletHolder dispatcher = new ServletHolder(new DispatcherServlet(context));
		dispatcher.setInitOrder(1);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(dispatcher, "/");
		Server server = new Server(new InetSocketAddress("localhost", Integer.getInteger("port", 8080)));
		server.setHandler(handler);
		server.start();
		server.join();
	}

	@Bean
	public static SQLFinder sqlFinder() {
		SQLFinder sqlFinder = new SQLFinder(new org.hibernate.cfg.Configuration()
				.setProperty(AvailableSettings.URL, System.getProperty("db.url",
						"jdbc:h2:mem:transport;DB_CLOSE_DELAY=-1;MODE=PostgreSQL;DATABASE_TO_LOWER=TRUE"))
				.setProperty(AvailableSettings.DIALECT, H2Dialect.class.getName()).buildSessionFactory());
		sqlFinder.update(new SQLBuilder("runscript from 'classpath:/schema.sql'"));
		return sqlFinder;
	}

	@Bean
	public static UserService userService(SQLFinder sqlFinder) {
		return new UserService(sqlFinder);
	}

	/** The platform's engine, with the plug-in's workflow applications registered. */
	@Bean
	public static WorkflowEngine workflowEngine(SQLFinder sqlFinder, ApplicationContext context)
			throws ReflectiveOperationException {
		WorkflowEngine engine = new WorkflowEngine(sqlFinder);
		for (Object application : context.getBeansWithAnnotation(Application.class).values()) {
			engine.register(application);
		}
		return engine;
	}

	@Bean
	public static FreeMarkerConfigurer freeMarkerConfigurer() {
		FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
		configurer.setTemplateLoaderPath("classpath:/templates/");
		configurer.setDefaultEncoding("UTF-8");
		return configurer;
	}

	@Override
	public void configureViewResolvers(ViewResolverRegistry registry) {
		FreeMarkerViewResolver resolver = new FreeMarkerViewResolver("", ".ftl");
		resolver.setContentType("text/html;charset=UTF-8");
		registry.viewResolver(resolver);
	}

	@Override
	public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
		converters.add(0, new MappingJackson2HttpMessageConverter(JSON));
	}

	@Autowired
	public void setCalendarFactories(List<CalendarFactory> factories) {
		for (CalendarFactory factory : factories) {
			Calendar.CalendarBuilder builder = Calendar.builder();
			factory.createCalendar(builder);
			Calendar calendar = builder.build();
			calendars.put(calendar.getName().toString(), calendar);
		}
	}

	@GetMapping
	public Set<String> calendars() {
		return calendars.keySet();
	}

	@GetMapping("/{name}/events")
	public List<Event<Object>> events(@PathVariable String name, @RequestParam String from, @RequestParam String to,
			@RequestParam Map<String, String> parameters) {
		Map<String, Object> filters = new HashMap<>(parameters);
		filters.put("historical", Boolean.valueOf(parameters.get("historical")));
		return source(name).getEvents(LocalDate.parse(from), LocalDate.parse(to), filters);
	}

	@PostMapping("/{name}/events")
	public Event<Object> create(@PathVariable String name, @RequestParam String start, @RequestParam String end,
			@RequestBody JsonNode eventData) throws JsonProcessingException {
		EventSource<Object> source = source(name);
		return source.create(DateTime.parse(start), DateTime.parse(end),
				JSON.treeToValue(eventData, source.getPayloadType()));
	}

	@PutMapping("/{name}/events/{id}")
	public Event<Object> update(@PathVariable String name, @PathVariable String id, @RequestParam String start,
			@RequestParam String end, @RequestBody JsonNode eventData) throws JsonProcessingException {
		EventSource<Object> source = source(name);
		return source.update(id, DateTime.parse(start), DateTime.parse(end),
				JSON.treeToValue(eventData, source.getPayloadType()));
	}

	@SuppressWarnings("unchecked")
	private EventSource<Object> source(String name) {
		return (EventSource<Object>) calendars.get(name).getEventSource();
	}
}
