/*
 * Parses a two-level list from a response JSON. Each entry of areaLt becomes a PC with a code and
 * a name, and each PC's own paLt array becomes a list of PA entries with a code, a name and a face
 * money string. The outer constructor builds the PC objects and each PC constructor builds its PA
 * objects, so the whole tree is filled in one pass.
 */
package com.zendeto.estock.enity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieTicker extends Response {

    public class PC {//省份编号 城市编号
        private String code;
        private String name;
        private List<PA> paLt;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public List<PA> getPaLt() {
            return paLt;
        }

        public void setPaLt(List<PA> paLt) {
            this.paLt = paLt;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public PC(JSONObject json) {
            if (json != null) {
                code = json.optString("code");
                name = json.optString("name");
                JSONArray array = json.optJSONArray("paLt");

                // paLt stays null, not empty, when the array is missing or has no entries.
                if (array != null) {
                    int length = array.length();
                    if (length > 0) {
                        paLt = new ArrayList<PA>(length);
                        for (int i = 0; i < length; i++) {
                            // A null element still adds a PA whose three fields are null.
                            PA pa = new PA(array.optJSONObject(i));
                            if (pa != null) {
                                this.paLt.add(pa);
                            }
                        }
                    }
                }
            }
        }

        /**
         * PA is nested inside the inner class PC, so it can only be created from a PC instance, as
         * the PC constructor does; its fields have package access.
         */
        public class PA {//地区编号 地区名称

            String paCode;
            String paName;
            String paFaceMoney;

            public String getPaFaceMoney() {
                return paFaceMoney;
            }

            public void setPaFaceMoney(String paFaceMoney) {
                this.paFaceMoney = paFaceMoney;
            }

            public String getPaCode() {
                return paCode;
            }

            public void setPaCode(String paCode) {
                this.paCode = paCode;
            }

            public String getPaName() {
                return paName;
            }

            public void setPaName(String paName) {
                this.paName = paName;
            }

            public PA(JSONObject json) {
                if (json != null) {
                    paCode = json.optString("paCode");
                    paName = json.optString("paName");
                    paFaceMoney = json.optString("paFaceMoney");
                }
            }
        }

    }

    private List<PC> pcLt;

    public List<PC> getPcLt() {
        return pcLt;
    }

    public void setPcLt(List<PC> pcLt) {
        this.pcLt = pcLt;
    }

    /**
     * pcLt is null unless areaLt exists with at least one entry, so callers must check both pcLt
     * and each PC's paLt for null.
     */
    public MovieTicker(JSONObject json) {
        super(json);
        if (json != null) {
            JSONArray array = json.optJSONArray("areaLt");
            if (array != null) {
                int length = array.length();
                if (length > 0) {
                    pcLt = new ArrayList<PC>(length);
                    for (int i = 0; i < length; i++) {
                        PC pc = new PC(array.optJSONObject(i));
                        if (pc != null) {
                            pcLt.add(pc);
                        }
                    }
                }
            }
        }
    }
}
