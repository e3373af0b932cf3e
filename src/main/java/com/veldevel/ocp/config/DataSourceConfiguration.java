/*
 * Builds two separate database stacks, each from its own property prefix: a DataSource, a schema
 * initializer and a MyBatis session factory, with mappers bound by package pattern. The monitordb
 * beans are primary, so any unqualified injection of DataSource or SqlSessionFactory receives
 * monitordb. The metadb beans must be asked for by name or qualifier. Both session factories map
 * underscore columns to camelCase fields.
 */
package com.veldevel.ocp.config;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.DataSourceInitializer;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * The two databases: monitordb (primary: JPA repositories, the *.monitordb.dao mappers and
 * monitorJdbcTemplate) and metadb (the *.metadb.dao mappers). Each schema is applied at start.
 */
@Configuration
public class DataSourceConfiguration {

    /**
     * Mapper interfaces under any monitordb.dao package bind to monitorSqlSessionFactory, so
     * moving a mapper into a metadb.dao package switches the database it reads.
     */
    @Configuration
    @MapperScan(basePackages = "com.veldevel.ocp.**.monitordb.dao", sqlSessionFactoryRef = "monitorSqlSessionFactory")
    static class Monitordb {

        @Bean
        @Primary
        @ConfigurationProperties("ocp.monitordb")
        public DataSourceProperties monitorDataSourceProperties() {
            return new DataSourceProperties();
        }

        @Bean
        @Primary
        public DataSource monitorDataSource() {
            // Inside a @Configuration class this method call goes through the Spring proxy, so
            // every bean here shares the one DataSource instead of building a new pool per call.
            return monitorDataSourceProperties().initializeDataSourceBuilder().build();
        }

        @Bean
        public DataSourceInitializer monitorDataSourceInitializer() {
            // The schema script runs when this bean initializes, which happens during startup.
            return initializer(monitorDataSource(), "schema-monitordb.sql");
        }

        @Bean
        @Primary
        public SqlSessionFactory monitorSqlSessionFactory() throws Exception {
            return sqlSessionFactory(monitorDataSource());
        }

        @Bean
        public JdbcTemplate monitorJdbcTemplate() {
            return new JdbcTemplate(monitorDataSource());
        }
    }

    /**
     * Mapper interfaces under any metadb.dao package bind to metaSqlSessionFactory.
     */
    @Configuration
    @MapperScan(basePackages = "com.veldevel.ocp.**.metadb.dao", sqlSessionFactoryRef = "metaSqlSessionFactory")
    static class Metadb {

        @Bean
        @ConfigurationProperties("ocp.metadb")
        public DataSourceProperties metaDataSourceProperties() {
            return new DataSourceProperties();
        }

        @Bean
        public DataSource metaDataSource() {
            // Not primary, so code that wants metadb must name metaDataSource explicitly.
            return metaDataSourceProperties().initializeDataSourceBuilder().build();
        }

        @Bean
        public DataSourceInitializer metaDataSourceInitializer() {
            return initializer(metaDataSource(), "schema-metadb.sql");
        }

        @Bean
        public SqlSessionFactory metaSqlSessionFactory() throws Exception {
            return sqlSessionFactory(metaDataSource());
        }
    }

    /**
     * The script is read from the classpath; by default a missing file or a failing statement
     * throws, which aborts startup.
     */
    private static DataSourceInitializer initializer(DataSource dataSource, String schema) {
        DataSourceInitializer initializer = new DataSourceInitializer();
        initializer.setDataSource(dataSource);
        initializer.setDatabasePopulator(new ResourceDatabasePopulator(new ClassPathResource(schema)));
        return initializer;
    }

    private static SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        SqlSessionFactoryBean factory = new SqlSessionFactoryBean();
        factory.setDataSource(dataSource);
        org.apache.ibatis.session.Configuration configuration = new org.apache.ibatis.session.Configuration();
        // Column ob_cluster_id fills field obClusterId; mapper SELECT lists such as those in
        // ObClusterMapper depend on this.
        configuration.setMapUnderscoreToCamelCase(true);
        factory.setConfiguration(configuration);
        // getObject builds the factory on the spot, because the bean method returns the product
        // rather than the FactoryBean itself.
        return factory.getObject();
    }
}
