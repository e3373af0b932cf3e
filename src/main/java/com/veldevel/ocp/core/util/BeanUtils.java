package com.veldevel.ocp.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Static access to the Spring beans, for code that the container does not create.
 */
@Component
public class BeanUtils implements ApplicationContextAware {

    /**
     * This is set when Spring creates the bean; calling getBean before then throws
     * NullPointerException.
     */
    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getBean(String name, Class<T> type) {
        return context.getBean(name, type);
    }

    public static <T> T getBean(Class<T> type) {
        return context.getBean(type);
    }
}
