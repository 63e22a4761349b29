package kd.mpscmm.msbd.algorithm.mservice;

/**
 * @Description 算法服务接口
 */
public interface IAlgorithmService {

}
