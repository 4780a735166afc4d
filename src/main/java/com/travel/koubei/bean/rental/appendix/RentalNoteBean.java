/*
 * Organizes the rental notes as a tree of Serializable beans. The top level holds a ready section,
 * a pick-up section, a use-car section and two plain strings. ReadyBean mixes strings with a list
 * of DescBean entries. PickUpBean nests a ProcessBean that holds one attention entry and a list of
 * counter entries, and UseCarBean holds two DescBean entries and a notice string. No field has an
 * initializer, so every getter at every level returns null until its setter runs, and callers
 * walking down the tree must check each level.
 */
package com.travel.koubei.bean.rental.appendix;

import com.travel.koubei.bean.rental.DescBean;

import java.io.Serializable;
import java.util.List;

/**
 * 接送机租车须知Bean
 */
public class RentalNoteBean implements Serializable {

    /**
     * 准备事项
     */
    private ReadyBean ready;

    /**
     * 取车手续
     */
    private PickUpBean pickup;

    /**
     * Structured like ready and pickup, whereas dropoff and end below are single strings with no
     * nested fields.
     */
    private UseCarBean useCar;

    private String dropoff;

    private String end;

    public ReadyBean getReady() {
        return ready;
    }

    public void setReady(ReadyBean ready) {
        this.ready = ready;
    }

    public PickUpBean getPickup() {
        return pickup;
    }

    public void setPickup(PickUpBean pickup) {
        this.pickup = pickup;
    }

    public UseCarBean getUseCar() {
        return useCar;
    }

    public void setUseCar(UseCarBean useCar) {
        this.useCar = useCar;
    }

    public String getDropoff() {
        return dropoff;
    }

    public void setDropoff(String dropoff) {
        this.dropoff = dropoff;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * Static nested classes like this one can be built on their own, without an enclosing
     * RentalNoteBean instance.
     */
    public static class ReadyBean implements Serializable {

        /**
         * 护照信息
         */
        private String original;
        /**
         * 驾驶证信息
         */
        private String main;
        /**
         * 信用卡信息
         */
        private String credit;
        /**
         * 单一汽车公司信息
         */
        private String carSingle;
        /**
         * 有效驾照说明信息
         */
        private List<DescBean> validLicense;

        public String getOriginal() {
            return original;
        }

        public void setOriginal(String original) {
            this.original = original;
        }

        public String getMain() {
            return main;
        }

        public void setMain(String main) {
            this.main = main;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        public String getCarSingle() {
            return carSingle;
        }

        public void setCarSingle(String carSingle) {
            this.carSingle = carSingle;
        }

        /**
         * Returns the stored list or null; there is no empty-list default.
         */
        public List<DescBean> getValidLicense() {
            return validLicense;
        }

        public void setValidLicense(List<DescBean> validLicense) {
            this.validLicense = validLicense;
        }
    }

    public static class PickUpBean implements Serializable {
        /**
         * 到达
         */
        private DescBean arrived;
        /**
         * 流程
         */
        private ProcessBean process;

        public DescBean getArrived() {
            return arrived;
        }

        public void setArrived(DescBean arrived) {
            this.arrived = arrived;
        }

        public ProcessBean getProcess() {
            return process;
        }

        public void setProcess(ProcessBean process) {
            this.process = process;
        }

        /**
         * Nested two levels down, so reaching it takes getPickup().getProcess(), and either step
         * can return null.
         */
        public static class ProcessBean implements Serializable {
            private DescBean attention;
            private List<DescBean> counter;

            public void setCounter(List<DescBean> counter) {
                this.counter = counter;
            }

            /**
             * Stored and returned as the same reference, so an edit made through this list changes
             * the bean.
             */
            public List<DescBean> getCounter() {
                return counter;
            }

            public DescBean getAttention() {
                return attention;
            }

            public void setAttention(DescBean attention) {
                this.attention = attention;
            }
        }
    }

    public static class UseCarBean implements Serializable {

        /**
         * 驾照信息
         */
        private DescBean directionTravel;

        /**
         * 加油说明
         */
        private DescBean oil;

        /**
         * Plain text alongside the two structured DescBean entries above; null until setNotice is
         * called.
         */
        private String notice;

        public DescBean getDirectionTravel() {
            return directionTravel;
        }

        public void setDirectionTravel(DescBean directionTravel) {
            this.directionTravel = directionTravel;
        }

        public DescBean getOil() {
            return oil;
        }

        public void setOil(DescBean oil) {
            this.oil = oil;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }
    }
}
