<%@ page contentType="text/html; charset=UTF-8" %><%--
  The answer of the servlet or URL that RemoteScriptingServletWrapper called, its lines joined
  with #NEWLINE#, for the page script that asked for it.
--%><%
  String servletResponse = (String) request.getAttribute(no.welraria.wms.RemoteScriptingServletWrapper.SERVLET_RESPONSE);
  if (servletResponse == null) servletResponse = "";
%><html>
<head><title>Remote scripting response</title></head>
<body>
<pre id="response"><%= servletResponse.replace("#NEWLINE#", "\n").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></pre>
</body>
</html>
