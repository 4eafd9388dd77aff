// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// one endpoint handler. Its return value becomes the reply (see ErpServer.reply).
package erpstub;

public interface Route {
    Object handle(Req r) throws Exception;
}
