<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Transporty - ${(warehouse!"wszystkie magazyny")?html}</title>
</head>
<body>
<h1>Transporty: ${(warehouse!"wszystkie magazyny")?html}</h1>
<table border="1">
	<thead>
		<tr><th>Data</th><th>Nr transportu</th><th>Kontrahent</th><th>Magazyn</th><th>Status</th><th>Zlecający</th><th>Uwagi</th></tr>
	</thead>
	<tbody id="transports"></tbody>
</table>
<script>
	fetch("summary/data?warehouse=" + encodeURIComponent("${(warehouse!"")?js_string}"))
		.then(function(response) { return response.json(); })
		.then(function(transports) {
			transports.forEach(function(t) {
				var row = document.getElementById("transports").insertRow();
				[t.transportDate, t.transportNumber, t.contractor, t.warehouse, t.state, t.orderedBy, t.notes]
					.forEach(function(value) { row.insertCell().textContent = value == null ? "" : value; });
			});
		});
</script>
</body>
</html>
