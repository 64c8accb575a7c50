/*
 * Fetches the detail file that a 200110 reply names from the bank's front end, over the same
 * connection as the queries, and returns its text in the request charset.
 */
package kd.ebg.aqap.banks.hsb.dc.service.proxy;

import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public class DetailFileDownLoad {

    /**
     * 下载明细文件
     *
     * @param fileName 银行返回的明细文件名
     * @return 明细文件内容
     */
    public String doBiz(String fileName) {
        ConnectionFactory factory = new ConnectionFactory();
        factory.setUri("file");
        return factory.send(fileName);
    }
}
