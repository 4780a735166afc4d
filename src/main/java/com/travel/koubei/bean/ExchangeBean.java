package com.travel.koubei.bean;

import com.travel.koubei.bean.entity.BaseEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the exchange rate list, in the nested list/resources/resource/fields form the rate feed uses.
 */
public class ExchangeBean extends BaseEntity {

    private ListEntity list;

    public ListEntity getList() {
        return list;
    }

    public void setList(ListEntity list) {
        this.list = list;
    }

    public static class ListEntity implements Serializable {

        private List<ResourcesEntity> resources;

        public List<ResourcesEntity> getResources() {
            return resources;
        }

        public void setResources(List<ResourcesEntity> resources) {
            this.resources = resources;
        }

        public static class ResourcesEntity implements Serializable {

            private ResourceEntity resource;

            public ResourceEntity getResource() {
                return resource;
            }

            public void setResource(ResourceEntity resource) {
                this.resource = resource;
            }

            public static class ResourceEntity implements Serializable {

                private FieldsEntity fields;

                public FieldsEntity getFields() {
                    return fields;
                }

                public void setFields(FieldsEntity fields) {
                    this.fields = fields;
                }

                public static class FieldsEntity implements Serializable {
                }
            }
        }
    }
}
