<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="java.util.Map" %>
<%-- Страница платежа модуля: заголовок, сумма и кнопка оплаты, параметры результата, сообщение об ошибке. --%>
<html>
<head><title>${resultParams.pageTitle}</title></head>
<body>
<h1>${resultParams.pageTitle}</h1>
<p style="color: red">${resultParams.errorMessage}</p>
<form method="post" action="cabinet">
	<input type="hidden" name="module" value="${param.module}">
	<input type="hidden" name="mid" value="${param.mid}">
	Сумма: <input type="text" name="sum">
	Адрес плательщика: <input type="text" name="customerAddress">
	<button type="submit" name="action" value="pay">Оплатить</button>
</form>
<table>
<% for( Map.Entry<?, ?> entry : ((Map<?, ?>)request.getAttribute( "resultParams" )).entrySet() ) { %>
	<tr><td><%= entry.getKey() %></td><td><%= entry.getValue() %></td></tr>
<% } %>
</table>
</body>
</html>
