// Stand-in for the company's ERP server (app.example / master.erp-host.example), which can't be had here:
// a binary reply (the PDF routes), or a non-2xx error on those routes.
package erpstub;

public class Bin {
    public int status;
    public String type;
    public byte[] body;

    public Bin(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }
}
