<%@ page contentType="text/html; charset=UTF-8" import="no.welraria.common.request.RequestServlet" %><%--
  The error that the map client (MetocMapServlet) answers.
--%><%
  String errorMsg = String.valueOf(request.getAttribute(RequestServlet.ERROR_MSG_ATT));
%><html>
<head><title>Error</title></head>
<body>
<h3>Error</h3>
<p id="errorMsg"><%= errorMsg.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") %></p>
</body>
</html>
