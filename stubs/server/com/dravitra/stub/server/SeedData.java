/*
 * Seed data of the backend stand-in (StubServer): what no screen of the app creates.
 * Plain tables, one row a line, fields split by '|'. Images are plain solid placeholders that the
 * server draws at start and serves under /mobile/files/.
 *
 * Seed logins (mobile / password):
 *   doctors  13900000001 / doctor123   张明 (verified, taking orders)
 *            13900000002 / doctor123   王芳 (verified, taking orders)
 *            13900000003 / doctor123   刘强 (verified, taking orders)
 *   patient  13800000000 / patient123  李华 (role patient, city 330100 杭州市)
 * The other seeded doctors have no login. New users register with an SMS code (see
 * StubServer.lastSmsCode); each user gets the coupons below at creation.
 */
package com.dravitra.stub.server;

import java.util.ArrayList;
import java.util.List;

final class SeedData {
    private SeedData() { }

    /** code | parent code ("" = top level) | name. A child's code starts with its parent's. */
    static final String DEPARTMENTS = """
            01||内科
            0101|01|心血管内科
            0102|01|呼吸内科
            0103|01|消化内科
            02||外科
            0201|02|骨科
            0202|02|普外科
            03||儿科
            0301|03|小儿内科
            04||全科
            """;

    /** code | name | parent code ("" = province) | recommended (1/0). Cities feed the city list. */
    static final String REGIONS = """
            110000|北京市||0
            110100|北京市|110000|1
            310000|上海市||0
            310100|上海市|310000|1
            320000|江苏省||0
            320100|南京市|320000|0
            330000|浙江省||0
            330100|杭州市|330000|1
            330200|宁波市|330000|0
            440000|广东省||0
            440100|广州市|440000|1
            440300|深圳市|440000|0
            """;

    /**
     * mobile | password ("" = no login) | name | sex (0 male, 1 female) | title level 1..3 |
     * work years 1..4 | hospital | speciality | department code | price | city | lat | lng |
     * score | VIP level 1..5
     */
    static final String DOCTORS = """
            13900000001|doctor123|张明|0|3|4|杭州市第一人民医院|高血压、冠心病|0101|200|330100|30.2741|120.1551|98|5
            13900000002|doctor123|王芳|1|3|3|浙江省人民医院|哮喘、慢性支气管炎|0102|150|330100|30.2620|120.1680|95|4
            13900000003|doctor123|刘强|0|2|2|杭州市儿童医院|小儿发热、腹泻|0301|120|330100|30.2900|120.1400|90|3
            13900000004||陈静|1|3|4|浙江大学医学院附属第二医院|胃炎、胃溃疡|0103|220|330100|30.2560|120.1900|97|5
            13900000005||赵磊|0|3|3|杭州市中医院|骨折康复、颈椎病|0201|160|330100|30.2800|120.1200|92|4
            13900000006||孙丽|1|2|2|杭州市第三人民医院|阑尾炎术后护理|0202|110|330100|30.3000|120.2000|88|3
            13900000007||周杰|0|1|1|杭州市社区卫生服务中心|常见病、慢病随访|04|80|330100|30.2450|120.1600|85|2
            13900000008||吴敏|1|3|4|宁波市第一医院|心律失常|0101|180|330200|29.8683|121.5440|93|4
            13900000009||郑浩|0|2|3|上海市第六人民医院|运动损伤|0201|150|310100|31.2304|121.4737|89|3
            13900000010||冯雪|1|3|4|北京协和医院|小儿哮喘|0301|260|110100|39.9042|116.4074|99|5
            13900000011||何平|0|1|2|广州市第一人民医院|全科诊疗|04|90|440100|23.1291|113.2644|86|2
            13900000012||蒋琳|1|3|3|深圳市人民医院|慢阻肺|0102|170|440300|22.5431|114.0579|91|4
            """;

    /** mobile | password | nickname | sex | age | city */
    static final String PATIENTS = """
            13800000000|patient123|李华|0|35|330100
            """;

    /**
     * type (0 = video tab, 1 = article tab) | title | topic | summary | author (row of DOCTORS,
     * 1-based) | fee type (1 = paid) | price | plays
     */
    static final String INFOS = """
            0|家庭血压测量方法|心血管|教你正确测量血压|1|0|0|120
            0|儿童发热的家庭护理|儿科|发热时先做这几件事|3|1|9.9|56
            0|颈椎保健操|骨科|每天十分钟缓解颈椎不适|5|1|19.9|33
            1|春季哮喘预防要点|呼吸|换季时如何减少哮喘发作|2|0|0|210
            1|胃病患者的饮食建议|消化|少食多餐，忌辛辣|4|0|0|180
            1|上门医疗服务说明|通知|医生上门服务的流程与注意事项|7|0|0|95
            """;

    /** type (0 = open doctor, 1 = open the page) | doctor row (type 0) | page title (type 1) | page HTML */
    static final String BANNERS = """
            0|1||
            1||关于上门医生|<h3>关于上门医生</h3><p>认证医生上门诊疗，预约、支付、评价全程在线。</p>
            """;

    /** name | amount | kind | valid for days */
    static final String COUPONS = """
            新用户立减券|20|0|30
            上门服务优惠券|10|1|60
            """;

    /** the latest release, the one the app's manifest names: versionCode | versionName | notes */
    static final String RELEASE = "1|1.0|首个版本";

    /** broadcast notices: type (0 notice, 1 info) | topic | content (plain text) */
    static final String NOTICES = """
            0|欢迎使用上门医生服务|预约医生上门，在线支付，服务完成后请评价。
            1|春季健康提示|换季注意保暖，按时服药。
            """;

    static List<String[]> rows(String table) {
        List<String[]> out = new ArrayList<>();
        for (String line : table.split("\n"))
            if (!line.isBlank()) out.add(line.trim().split("\\|", -1));
        return out;
    }
}
