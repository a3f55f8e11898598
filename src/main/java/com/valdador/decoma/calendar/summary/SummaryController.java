package com.valdador.decoma.calendar.summary;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class SummaryController {
	
	@RequestMapping("/summary")
	public String showView(Model model,
			@RequestParam(required = false) String decorator,
			@RequestParam(required = false) String warehouse) {
		model.addAttribute("warehouse", warehouse);
		// A request without decorator is redirected once with decorator=none. The model's warehouse
		// goes along as a query parameter of the redirect.
		return decorator == null ? "redirect:summary?decorator=none" : "summary";
	}
	
	
}
